/*
 * Wires the action_left and action_right views to CourseActivity's onClick through ButterKnife and
 * binds no activity fields. As a result, unbind only checks for a repeat call and removes both
 * listeners.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class CourseActivity_ViewBinding implements Unbinder {
  private CourseActivity target;

  private View breakView;
  private View functionView;

  @UiThread
  public CourseActivity_ViewBinding(CourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseActivity_ViewBinding(final CourseActivity target, View source) {
    this.target = target;

    View view;
    // Both views share one onClick, so the activity must tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.action_left, "method 'onClick'");
    breakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_right, "method 'onClick'");
    functionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CourseActivity target = this.target;
    // A repeat unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listeners drops the anonymous listeners that hold the activity.
    breakView.setOnClickListener(null);
    breakView = null;
    functionView.setOnClickListener(null);
    functionView = null;
  }
}
