/*
 * Binds the web screen's container and title into the activity's fields and sends clicks on the
 * back view to its onClick handler; unbind, allowed once, reverses both.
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
 * Binds the web container and title; the back button goes to onClick.
 */
public final class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View viewVBack;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    target.webRoot = Utils.findRequiredViewAsType(source, R.id.webRoot, "field 'webRoot'", LinearLayout.class);
    // The title id here is vTitle, unlike v_title in the other web binding, so a layout works with
    // this binding only if it uses that id.
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.vTitle, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    viewVBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, webRoot and vTitle are null in the activity, so code that runs later must check
    // them.
    target.webRoot = null;
    target.vTitle = null;

    viewVBack.setOnClickListener(null);
    viewVBack = null;
  }
}
