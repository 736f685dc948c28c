/*
 * Assigns CalendarSolFragment's CalendarTabLayout (date_days) and ViewPager (date_content) from
 * source, throwing at bind time if either id is missing or mistyped. unbind nulls both fields and
 * throws IllegalStateException if called again.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.CalendarTabLayout;

public final class CalendarSolFragment_ViewBinding implements Unbinder {
    private CalendarSolFragment target;

    @UiThread
    public CalendarSolFragment_ViewBinding(CalendarSolFragment target, View source) {
        this.target = target;

        target.vDateDays = Utils.findRequiredViewAsType(source, R.id.date_days, "field 'vDateDays'", CalendarTabLayout.class);
        target.vDateContent = Utils.findRequiredViewAsType(source, R.id.date_content, "field 'vDateContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CalendarSolFragment target = this.target;
        // this.target is cleared before the fields so that a second unbind is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vDateDays = null;
        target.vDateContent = null;
    }
}
