/*
 * Stores CalendarSolItemFragment's title view, its YnRefreshLayout and its RecyclerView, looking
 * each one up by id in source. vDefNav is bound as a plain View with no type check, while the
 * other two are cast and checked. unbind releases all three references, once.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.YnRefreshLayout;

public final class CalendarSolItemFragment_ViewBinding implements Unbinder {
    private CalendarSolItemFragment target;

    @UiThread
    public CalendarSolItemFragment_ViewBinding(CalendarSolItemFragment target, View source) {
        this.target = target;

        target.vDefNav = Utils.findRequiredView(source, R.id.list_calendar_data_title, "field 'vDefNav'");
        target.vSmartRecycler = Utils.findRequiredViewAsType(source, R.id.date_item_smart_recycler, "field 'vSmartRecycler'", YnRefreshLayout.class);
        target.vRecycler = Utils.findRequiredViewAsType(source, R.id.date_item_recycler, "field 'vRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CalendarSolItemFragment target = this.target;
        // A null here means this binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vDefNav = null;
        target.vSmartRecycler = null;
        target.vRecycler = null;
    }
}
