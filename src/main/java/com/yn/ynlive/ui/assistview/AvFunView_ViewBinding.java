/*
 * Finds the RecyclerView with id av_fun_main in source and stores it in AvFunView.vRecycler.
 * unbind clears that field and may run only once, throwing IllegalStateException on a second call.
 */
package com.yn.ynlive.ui.assistview;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yn.ynlive.R;

public final class AvFunView_ViewBinding implements Unbinder {
    private AvFunView target;

    @UiThread
    public AvFunView_ViewBinding(AvFunView target, View source) {
        this.target = target;

        target.vRecycler = Utils.findRequiredViewAsType(source, R.id.av_fun_main, "field 'vRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AvFunView target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRecycler = null;
    }
}
