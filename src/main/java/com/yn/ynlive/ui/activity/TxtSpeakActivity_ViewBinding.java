/*
 * Sends clicks on two views of this screen to the activity's onClick handler, which tells them
 * apart by id, and removes both listeners in unbind, which may run only once.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Wires both back buttons of the "my speeches" screen to onClick.
 */
public final class TxtSpeakActivity_ViewBinding implements Unbinder {
  private TxtSpeakActivity target;

  private View viewSpeakBack;
  private View viewBack;

  @UiThread
  public TxtSpeakActivity_ViewBinding(TxtSpeakActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TxtSpeakActivity_ViewBinding(final TxtSpeakActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.speak_back, "method 'onClick'");
    viewSpeakBack = view;
    // The debounce guard is shared with every other DebouncingOnClickListener, so a second tap
    // before the main thread re-enables it is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    TxtSpeakActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener ends the view's hold on the activity.
    viewSpeakBack.setOnClickListener(null);
    viewSpeakBack = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
