/*
 * Fills CalendarDataFragment's tab row, two RecyclerViews and their two PageLoadLayout loaders
 * from the inflated source view, then clears them again in unbind. The constructor runs on the UI
 * thread and fails fast with an exception if any id is absent or of the wrong type. unbind works
 * only once per binding.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.PageLoadLayout;

public final class CalendarDataFragment_ViewBinding implements Unbinder {
    private CalendarDataFragment target;

    @UiThread
    public CalendarDataFragment_ViewBinding(CalendarDataFragment target, View source) {
        this.target = target;

        target.vTab = Utils.findRequiredViewAsType(source, R.id.calendar_data_tab, "field 'vTab'", LinearLayout.class);
        // vTabLoading sits beside vTab and vContentLoading beside vContent. Both PageLoadLayout
        // fields are cast, so the layout must use that class at these ids.
        target.vTabLoading = Utils.findRequiredViewAsType(source, R.id.calendar_data_loading, "field 'vTabLoading'", PageLoadLayout.class);
        target.vType = Utils.findRequiredViewAsType(source, R.id.calendar_data_type, "field 'vType'", RecyclerView.class);
        target.vContent = Utils.findRequiredViewAsType(source, R.id.calendar_data_content, "field 'vContent'", RecyclerView.class);
        target.vContentLoading = Utils.findRequiredViewAsType(source, R.id.calendar_data_content_loading, "field 'vContentLoading'", PageLoadLayout.class);
    }

    @Override
    public void unbind() {
        CalendarDataFragment target = this.target;
        // Nulling this.target before the fields makes any later unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTab = null;
        target.vTabLoading = null;
        target.vType = null;
        target.vContent = null;
        target.vContentLoading = null;
    }
}
