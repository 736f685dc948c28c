/*
 * Binds MarketSolFragment's SlidingTabLayout and ViewPager and attaches a debounced listener to
 * the iv_more view that calls MarketSolFragment.onClick. iv_more is not stored on the fragment.
 * moreView keeps it here only so unbind can detach the listener after clearing the two fields.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.SlidingTabLayout;

public final class MarketSolFragment_ViewBinding implements Unbinder {
    private MarketSolFragment target;

    private View moreView;

    @UiThread
    public MarketSolFragment_ViewBinding(MarketSolFragment target, View source) {
        this.target = target;

        View view;
        target.vSlidNavigation = Utils.findRequiredViewAsType(source, R.id.market_sol_nav, "field 'vSlidNavigation'", SlidingTabLayout.class);
        target.mSlidContent = Utils.findRequiredViewAsType(source, R.id.market_sol_content, "field 'mSlidContent'", ViewPager.class);
        // Found as a plain View with no type check, because only its click is used.
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MarketSolFragment target = this.target;
        // this.target is nulled right after this check, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vSlidNavigation = null;
        target.mSlidContent = null;

        moreView.setOnClickListener(null);
        moreView = null;
    }
}
