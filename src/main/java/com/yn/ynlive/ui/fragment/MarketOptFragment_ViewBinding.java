/*
 * Finds MarketOptFragment's RecyclerView at market_opt_recycler in source and assigns it to
 * vRecycler, throwing if the id is absent or not a RecyclerView. unbind nulls the field and
 * rejects a second call.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class MarketOptFragment_ViewBinding implements Unbinder {
    private MarketOptFragment target;

    @UiThread
    public MarketOptFragment_ViewBinding(MarketOptFragment target, View source) {
        this.target = target;

        target.vRecycler = Utils.findRequiredViewAsType(source, R.id.market_opt_recycler, "field 'vRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MarketOptFragment target = this.target;
        // A null target means this binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRecycler = null;
    }
}
