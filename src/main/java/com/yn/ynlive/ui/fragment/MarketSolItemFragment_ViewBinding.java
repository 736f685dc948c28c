/*
 * Assigns MarketSolItemFragment's YnRefreshLayout, RecyclerView and floating head LinearLayout
 * from source. Each is looked up by id and checked for its class, so a wrong type or missing id
 * throws during binding on the UI thread. unbind releases the three references and works only once
 * per binding.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.YnRefreshLayout;

public final class MarketSolItemFragment_ViewBinding implements Unbinder {
    private MarketSolItemFragment target;

    @UiThread
    public MarketSolItemFragment_ViewBinding(MarketSolItemFragment target, View source) {
        this.target = target;

        target.vSmartRecycler = Utils.findRequiredViewAsType(source, R.id.market_smart_recycler, "field 'vSmartRecycler'", YnRefreshLayout.class);
        target.vRecycler = Utils.findRequiredViewAsType(source, R.id.market_recycler, "field 'vRecycler'", RecyclerView.class);
        target.vDefNavigation = Utils.findRequiredViewAsType(source, R.id.head_navigation_float, "field 'vDefNavigation'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MarketSolItemFragment target = this.target;
        // Fails on a repeat call, since the first unbind has already nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vSmartRecycler = null;
        target.vRecycler = null;
        target.vDefNavigation = null;
    }
}
