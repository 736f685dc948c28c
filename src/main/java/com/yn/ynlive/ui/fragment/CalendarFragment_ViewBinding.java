/*
 * Binds CalendarFragment's segment tab bar and two ImageViews, and sends clicks on the two images
 * to CalendarFragment.onClick through debounced listeners. The same view objects are also kept in
 * dateClickView and filterClickView. unbind uses them to remove the listeners after clearing the
 * target's fields. Construction happens on the UI thread, and unbind is single-use.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.SegmentTabLayout;

public final class CalendarFragment_ViewBinding implements Unbinder {
    private CalendarFragment target;

    private View dateClickView;

    private View filterClickView;

    @UiThread
    public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
        this.target = target;

        View view;
        target.vNavigationBar = Utils.findRequiredViewAsType(source, R.id.calendar_navigation_bar, "field 'vNavigationBar'", SegmentTabLayout.class);
        // One lookup serves both the vDate field and the click handler. castView then checks that
        // it is an ImageView and throws with the given description if not.
        view = Utils.findRequiredView(source, R.id.calendar_date, "field 'vDate' and method 'onClick'");
        target.vDate = Utils.castView(view, R.id.calendar_date, "field 'vDate'", ImageView.class);
        dateClickView = view;
        // Clicks on either image reach the same onClick, so the fragment must branch on the view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_filter, "field 'vFilter' and method 'onClick'");
        target.vFilter = Utils.castView(view, R.id.calendar_filter, "field 'vFilter'", ImageView.class);
        filterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CalendarFragment target = this.target;
        // this.target is cleared first, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vNavigationBar = null;
        target.vDate = null;
        target.vFilter = null;

        // Removing the listeners ends their reference to the captured target, so the released
        // fragment no longer gets clicks from views that outlive it.
        dateClickView.setOnClickListener(null);
        dateClickView = null;
        filterClickView.setOnClickListener(null);
        filterClickView = null;
    }
}
