/*
 * Binds MarketFragment's left CheckBox, right ImageView and SegmentTabLayout, and routes clicks on
 * the two nav views to MarketFragment.onClick. Each clickable view is found once and used both as
 * a target field and as a listener host, with a reference kept here for unbind. unbind clears the
 * three fields, then detaches both listeners, and throws IllegalStateException if called a second
 * time.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.SegmentTabLayout;

public final class MarketFragment_ViewBinding implements Unbinder {
    private MarketFragment target;

    private View navLeftClickView;

    private View navRightClickView;

    @UiThread
    public MarketFragment_ViewBinding(MarketFragment target, View source) {
        this.target = target;

        View view;
        // castView checks that the found view is a CheckBox; a mismatch throws an exception naming
        // vNavLeft.
        view = Utils.findRequiredView(source, R.id.market_nav_left, "field 'vNavLeft' and method 'onClick'");
        target.vNavLeft = Utils.castView(view, R.id.market_nav_left, "field 'vNavLeft'", CheckBox.class);
        navLeftClickView = view;
        // The CheckBox still toggles its own checked state on a click; this listener only adds the
        // debounced onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.market_nav_right, "field 'vNavRight' and method 'onClick'");
        target.vNavRight = Utils.castView(view, R.id.market_nav_right, "field 'vNavRight'", ImageView.class);
        navRightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound after the listeners, but the order has no effect here because each lookup is
        // independent.
        target.vNavigationBar = Utils.findRequiredViewAsType(source, R.id.market_navigation_bar, "field 'vNavigationBar'", SegmentTabLayout.class);
    }

    @Override
    public void unbind() {
        MarketFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vNavLeft = null;
        target.vNavRight = null;
        target.vNavigationBar = null;

        // Removing the listeners releases their captured fragment reference.
        navLeftClickView.setOnClickListener(null);
        navLeftClickView = null;
        navRightClickView.setOnClickListener(null);
        navRightClickView = null;
    }
}
