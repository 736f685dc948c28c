/*
 * Binds the web screen's container and title into the activity's fields and sends clicks on two
 * views to its onClick handler. unbind, allowed once, nulls those two fields and removes both
 * listeners, so the activity must not use webRoot or vTitle after it.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Binds the web container and title; back and close go to onClick.
 */
public final class TxtWebActivityActivity_ViewBinding implements Unbinder {
  private TxtWebActivityActivity target;

  private View viewBack;
  private View viewWebBack;

  @UiThread
  public TxtWebActivityActivity_ViewBinding(TxtWebActivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TxtWebActivityActivity_ViewBinding(final TxtWebActivityActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if webRoot is missing or is not a LinearLayout; vTitle is
    // checked the same way against TextView.
    target.webRoot = Utils.findRequiredViewAsType(source, R.id.webRoot, "field 'webRoot'", LinearLayout.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.v_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_back, "method 'onClick'");
    viewWebBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TxtWebActivityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed; the views themselves are not
    // detached or destroyed here.
    target.webRoot = null;
    target.vTitle = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWebBack.setOnClickListener(null);
    viewWebBack = null;
  }
}
