/*
 * Binds eleven views of the market detail screen into the activity's fields and routes clicks on
 * three of them to its onClick handler. Plain fields are looked up once, and typed where the field
 * needs it. Each view that is both a field and clickable is found once, cast for the field, and
 * kept here for unbind. unbind may run once and clears the fields before the listeners.
 */
package com.yn.ynlive.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.PageLoadLayout;
import com.yn.ynlive.widget.tab.NavigationTabLayout;

/**
 * Holds the target only until unbind; the three view fields keep the clickable views so their
 * listeners can still be removed after the activity's own fields are nulled.
 */
public final class MarketDetailActivity_ViewBinding implements Unbinder {
  private MarketDetailActivity target;

  private View addOptClickView;

  private View barRightClickView;

  private View screenClickView;

  @UiThread
  public MarketDetailActivity_ViewBinding(MarketDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarketDetailActivity_ViewBinding(final MarketDetailActivity target, View source) {
    this.target = target;

    View view;
    // vFunction is a plain View, so only presence is checked; the lookups below that pass a class
    // also check the type and throw IllegalStateException on a mismatch.
    target.vFunction = Utils.findRequiredView(source, R.id.market_detail_function, "field 'vFunction'");
    target.vDetailHead = Utils.findRequiredViewAsType(source, R.id.market_detail_header, "field 'vDetailHead'", FrameLayout.class);
    target.vChart = Utils.findRequiredViewAsType(source, R.id.market_detail_chart, "field 'vChart'", FrameLayout.class);
    target.vMainLoading = Utils.findRequiredViewAsType(source, R.id.market_detail_load, "field 'vMainLoading'", PageLoadLayout.class);
    target.vChartLoading = Utils.findRequiredViewAsType(source, R.id.market_detail_chart_load, "field 'vChartLoading'", PageLoadLayout.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.market_detail_refresh, "field 'vRefresh'", SwipeRefreshLayout.class);
    target.vTitleNavigation = Utils.findRequiredViewAsType(source, R.id.market_detail_nav, "field 'vTitleNavigation'", NavigationTabLayout.class);
    // One lookup serves both the field and the listener; castView checks that the view is a
    // TextView and throws IllegalStateException naming vAdd if it is not.
    view = Utils.findRequiredView(source, R.id.market_detail_add_opt, "field 'vAdd' and method 'onClick'");
    target.vAdd = Utils.castView(view, R.id.market_detail_add_opt, "field 'vAdd'", TextView.class);
    addOptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // action_bar and iv_bar_right are searched under the same root as the rest, so they too must
    // be in the hierarchy at bind time.
    target.vBar = Utils.findRequiredView(source, R.id.action_bar, "field 'vBar'");
    view = Utils.findRequiredView(source, R.id.iv_bar_right, "field 'vBarRight' and method 'onClick'");
    target.vBarRight = Utils.castView(view, R.id.iv_bar_right, "field 'vBarRight'", ImageView.class);
    barRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.market_detail_fun_screen, "field 'vScreen' and method 'onClick'");
    target.vScreen = Utils.castView(view, R.id.market_detail_fun_screen, "field 'vScreen'", TextView.class);
    screenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MarketDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vFunction = null;
    target.vDetailHead = null;
    target.vChart = null;
    target.vMainLoading = null;
    target.vChartLoading = null;
    target.vRefresh = null;
    target.vTitleNavigation = null;
    target.vAdd = null;
    target.vBar = null;
    target.vBarRight = null;
    target.vScreen = null;

    // If the constructor threw partway, no binding object exists and listeners set before the
    // failure stay on their views; this method only ever runs on a complete binding.
    addOptClickView.setOnClickListener(null);
    addOptClickView = null;
    barRightClickView.setOnClickListener(null);
    barRightClickView = null;
    screenClickView.setOnClickListener(null);
    screenClickView = null;
  }
}
