/*
 * Binds LiveFragment's refresh layout, live list, PageLoadLayout, header root and two
 * ConstraintLayout search bars. It then attaches debounced click listeners to four search-related
 * views, all of which call LiveFragment.onClick. Only the listener views are remembered here, in
 * four private fields, because unbind must detach them after clearing the six target fields. The
 * constructor must run on the UI thread against a fully inflated source. unbind is single-use and
 * throws if repeated.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.PageLoadLayout;
import com.yn.ynlive.widget.YnRefreshLayout;

public final class LiveFragment_ViewBinding implements Unbinder {
    private LiveFragment target;

    /**
     * This field and the next three exist only for unbind; none of them is set on the target.
     */
    private View searchView;

    private View searchCollectView;

    private View floatSearchView;

    private View floatSearchCollectView;

    @UiThread
    public LiveFragment_ViewBinding(LiveFragment target, View source) {
        this.target = target;

        View view;
        target.liveRefresh = Utils.findRequiredViewAsType(source, R.id.live_refresh, "field 'liveRefresh'", YnRefreshLayout.class);
        target.liveList = Utils.findRequiredViewAsType(source, R.id.live_list, "field 'liveList'", RecyclerView.class);
        target.liveLoad = Utils.findRequiredViewAsType(source, R.id.page_load, "field 'liveLoad'", PageLoadLayout.class);
        target.headRoot = Utils.findRequiredView(source, R.id.live_head, "field 'headRoot'");
        // headEditRoot and headFloatEditRoot are separate ConstraintLayouts; the four click views
        // below are found by their own ids, independently of these two.
        target.headEditRoot = Utils.findRequiredViewAsType(source, R.id.live_search_ll, "field 'headEditRoot'", ConstraintLayout.class);
        target.headFloatEditRoot = Utils.findRequiredViewAsType(source, R.id.live_search_float_ll, "field 'headFloatEditRoot'", ConstraintLayout.class);
        // Four views share one handler, so onClick must switch on the view id to tell the header
        // and floating search and collect views apart.
        view = Utils.findRequiredView(source, R.id.live_search_search, "method 'onClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the captured constructor parameter, so the fragment stays reachable from
                // these listeners until unbind removes them.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_search_collect, "method 'onClick'");
        searchCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_float_search, "method 'onClick'");
        floatSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_search_float_collect, "method 'onClick'");
        floatSearchCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LiveFragment target = this.target;
        // Only the first unbind passes this check, because this.target is nulled straight after
        // it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liveRefresh = null;
        target.liveList = null;
        target.liveLoad = null;
        target.headRoot = null;
        target.headEditRoot = null;
        target.headFloatEditRoot = null;

        // These fields are never null here: if the constructor threw partway, no binding object
        // exists to call unbind on.
        searchView.setOnClickListener(null);
        searchView = null;
        searchCollectView.setOnClickListener(null);
        searchCollectView = null;
        floatSearchView.setOnClickListener(null);
        floatSearchView = null;
        floatSearchCollectView.setOnClickListener(null);
        floatSearchCollectView = null;
    }
}
