/*
 * Connects four views of the search screen to the activity's single onClick handler and later
 * disconnects them. The constructor looks each view up under one root, keeps it in a field here
 * and gives it a debounced listener that passes the clicked view on. unbind is the only later
 * call: it removes those listeners and drops every reference, and it may run once.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

/**
 * Wires the search screen's function, clear, history-delete and background views to onClick.
 */
public final class LiveSearchActivity_ViewBinding implements Unbinder {
  private LiveSearchActivity target;

  private View functionView;

  private View delView;

  private View historyDelView;

  private View rootView;

  /**
   * Uses the window's decor view as the root, so it must run after setContentView; before that the
   * ids are not in the hierarchy and the first lookup throws IllegalStateException.
   */
  @UiThread
  public LiveSearchActivity_ViewBinding(LiveSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveSearchActivity_ViewBinding(final LiveSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.live_search_function, "method 'onClick'");
    functionView = view;
    // The debounce guard is shared by every DebouncingOnClickListener: after one click it stays
    // off until a task posted to the main thread turns it back on, so a second tap on this or any
    // other bound view in that window is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_search_del, "method 'onClick'");
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_search_history_del, "method 'onClick'");
    historyDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_search_rootView, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    functionView.setOnClickListener(null);
    functionView = null;
    delView.setOnClickListener(null);
    delView = null;
    historyDelView.setOnClickListener(null);
    historyDelView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
