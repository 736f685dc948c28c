/*
 * ButterKnife binding of ShareUtils: the five buttons of pop_share (朋友圈, 微博, QQ, 微信, 取消) all
 * call onClick. unbind removes the listeners and can be called only once.
 */
package com.yn.ynlive.util;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * The view fields and target are kept only so that unbind can undo the binding.
 */
public final class ShareUtils_ViewBinding implements Unbinder {
  private ShareUtils target;

  /**
   * Each bound view is kept so unbind can take its listener off. Nothing else reads these fields.
   */
  private View pyqView;
  private View sinaView;
  private View qqView;
  private View wechatView;
  private View cancelView;

  /**
   * Must run on the main thread, because it sets listeners on the inflated views.
   */
  @UiThread
  public ShareUtils_ViewBinding(final ShareUtils target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id, and its message names onClick. The
    // clicked view is passed on, so onClick can tell the five buttons apart by their ids.
    view = Utils.findRequiredView(source, R.id.share_pyq, "method 'onClick'");
    pyqView = view;
    // DebouncingOnClickListener lets one click through and ignores later ones until the main
    // thread has run its re-enable post, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
    sinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target on the first call is what makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the constructor's target parameter, not the field, so only removing
    // them releases the ShareUtils.
    pyqView.setOnClickListener(null);
    pyqView = null;
    sinaView.setOnClickListener(null);
    sinaView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
