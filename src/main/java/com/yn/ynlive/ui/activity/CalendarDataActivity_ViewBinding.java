/*
 * Binds CalendarDataActivity's title, refresh layout, history list, navigation view and three
 * floating history titles with ButterKnife. It also wires the back icon to the activity's onClick.
 * The icon has no activity field, so breakView is the only reference unbind can use to remove its
 * listener.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.YnRefreshLayout;

public final class CalendarDataActivity_ViewBinding implements Unbinder {
  private CalendarDataActivity target;

  private View breakView;

  @UiThread
  public CalendarDataActivity_ViewBinding(CalendarDataActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarDataActivity_ViewBinding(final CalendarDataActivity target, View source) {
    this.target = target;

    View view;
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'vTitle'", TextView.class);
    target.vRefreshLayout = Utils.findRequiredViewAsType(source, R.id.calendar_data_smart_recycler, "field 'vRefreshLayout'", YnRefreshLayout.class);
    target.vHistoryContent = Utils.findRequiredViewAsType(source, R.id.calendar_data_history_content, "field 'vHistoryContent'", RecyclerView.class);
    // vDefNav is bound as a plain View, so no type check is made on it.
    target.vDefNav = Utils.findRequiredView(source, R.id.head_navigation_float, "field 'vDefNav'");
    target.vFloatTitle1 = Utils.findRequiredViewAsType(source, R.id.calendar_data_history_title1, "field 'vFloatTitle1'", TextView.class);
    target.vFloatTitle2 = Utils.findRequiredViewAsType(source, R.id.calendar_data_history_title2, "field 'vFloatTitle2'", TextView.class);
    target.vFloatTitle3 = Utils.findRequiredViewAsType(source, R.id.calendar_data_history_title3, "field 'vFloatTitle3'", TextView.class);
    // iv_bar_break is only listened to, and the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.iv_bar_break, "method 'onClick'");
    breakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarDataActivity target = this.target;
    // unbind may run only once, because the first call nulls target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitle = null;
    target.vRefreshLayout = null;
    target.vHistoryContent = null;
    target.vDefNav = null;
    target.vFloatTitle1 = null;
    target.vFloatTitle2 = null;
    target.vFloatTitle3 = null;

    // Clearing the listener stops the view from holding the anonymous listener that references the
    // activity.
    breakView.setOnClickListener(null);
    breakView = null;
  }
}
