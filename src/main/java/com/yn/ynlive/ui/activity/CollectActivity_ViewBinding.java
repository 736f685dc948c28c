/*
 * Binds CollectActivity's title, refresh layout and recycler with ButterKnife, and routes clicks
 * on the title_left view to the activity's onClick.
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

public final class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  private View breakView;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'vTitle'", TextView.class);
    // Each lookup throws IllegalStateException when its id is missing or the view has another
    // type, so the layout must contain all four ids.
    target.vSmartRefresh = Utils.findRequiredViewAsType(source, R.id.collect_smart_recycler, "field 'vSmartRefresh'", YnRefreshLayout.class);
    target.vRecycler = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'vRecycler'", RecyclerView.class);
    // title_left has no activity field, so breakView is the only reference unbind can use to
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.title_left, "method 'onClick'");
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
    CollectActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitle = null;
    target.vSmartRefresh = null;
    target.vRecycler = null;

    breakView.setOnClickListener(null);
    breakView = null;
  }
}
