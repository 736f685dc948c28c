/*
 * Connects a TxtItemFragment to its views: the constructor finds the list and the refresh layout
 * under source and writes them into the fragment's fields, and unbind sets those fields back to
 * null.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.YnRefreshLayout;

/**
 * Binds the tab list and its refresh layout.
 */
public final class TxtItemFragment_ViewBinding implements Unbinder {
  private TxtItemFragment target;

  @UiThread
  public TxtItemFragment_ViewBinding(final TxtItemFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, so a layout change
    // fails here rather than later.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.txt_item_rv, "field 'rvContent'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.txt_item_refresh, "field 'refreshView'", YnRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TxtItemFragment target = this.target;
    // Clearing target first makes a second unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.refreshView = null;
  }
}
