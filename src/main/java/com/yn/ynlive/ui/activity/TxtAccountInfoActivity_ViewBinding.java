/*
 * Sends clicks on three views of the account screen to the activity's onClick handler and removes
 * them again in unbind, which may run once. Each view is found under one root, kept in a field
 * here, and given a debounced listener that passes the clicked view on.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Wires the account screen's back buttons and log-out to onClick.
 */
public final class TxtAccountInfoActivity_ViewBinding implements Unbinder {
  private TxtAccountInfoActivity target;

  private View viewInfoBack;
  private View viewInfoQuit;
  private View viewBack;

  @UiThread
  public TxtAccountInfoActivity_ViewBinding(TxtAccountInfoActivity target) {
    // The root is the decor view, so call this after setContentView or the first lookup throws
    // IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TxtAccountInfoActivity_ViewBinding(final TxtAccountInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.info_back, "method 'onClick'");
    viewInfoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_quit, "method 'onClick'");
    viewInfoQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back is looked up under the whole decor view; if more than one view carries that id, only
    // the first one findViewById reaches is wired.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TxtAccountInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewInfoBack.setOnClickListener(null);
    viewInfoBack = null;
    viewInfoQuit.setOnClickListener(null);
    viewInfoQuit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
