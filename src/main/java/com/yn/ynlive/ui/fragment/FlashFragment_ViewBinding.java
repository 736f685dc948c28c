/*
 * Binds FlashFragment's YnRefreshLayout, its RecyclerView and the floating time TextView from
 * source. Every lookup is required, so a missing or mistyped id throws while the fragment's view
 * is being bound on the UI thread. unbind nulls the three fields and can be called only once per
 * binding.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.YnRefreshLayout;

public final class FlashFragment_ViewBinding implements Unbinder {
    private FlashFragment target;

    @UiThread
    public FlashFragment_ViewBinding(FlashFragment target, View source) {
        this.target = target;

        target.vRefreshPull = Utils.findRequiredViewAsType(source, R.id.flash_refresh_pull, "field 'vRefreshPull'", YnRefreshLayout.class);
        target.vRecycler = Utils.findRequiredViewAsType(source, R.id.flash_recycler, "field 'vRecycler'", RecyclerView.class);
        target.vTime = Utils.findRequiredViewAsType(source, R.id.flash_float_time, "field 'vTime'", TextView.class);
    }

    @Override
    public void unbind() {
        FlashFragment target = this.target;
        // Rejects a repeat unbind, since this.target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRefreshPull = null;
        target.vRecycler = null;
        target.vTime = null;
    }
}
