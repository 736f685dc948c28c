/*
 * Binds FlashHeadFragment's title bar views, a PageLoadLayout, a SlidingTabLayout and a ViewPager,
 * and makes the right-hand ImageView clickable through FlashHeadFragment.onClick. ivLeft is bound
 * as a field only and gets no listener here. The clickable view is also kept in ivRightClickView.
 * unbind uses it to detach the listener after clearing all six target fields, and may run only
 * once.
 */
package com.yn.ynlive.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.PageLoadLayout;
import com.yn.ynlive.widget.tab.SlidingTabLayout;

public final class FlashHeadFragment_ViewBinding implements Unbinder {
    private FlashHeadFragment target;

    private View ivRightClickView;

    @UiThread
    public FlashHeadFragment_ViewBinding(FlashHeadFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_common_title, "field 'tvTitle'", TextView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.image_common_back, "field 'ivLeft'", ImageView.class);
        // The description names both the field and the method, so an exception for a missing id
        // points at both uses of this view.
        view = Utils.findRequiredView(source, R.id.image_common_right, "field 'ivRight' and method 'onClick'");
        target.ivRight = Utils.castView(view, R.id.image_common_right, "field 'ivRight'", ImageView.class);
        ivRightClickView = view;
        // Debounced, so rapid repeat taps are filtered before reaching onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vLoad = Utils.findRequiredViewAsType(source, R.id.page_load, "field 'vLoad'", PageLoadLayout.class);
        target.vTab = Utils.findRequiredViewAsType(source, R.id.flash_menu, "field 'vTab'", SlidingTabLayout.class);
        target.vContent = Utils.findRequiredViewAsType(source, R.id.flash_content, "field 'vContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FlashHeadFragment target = this.target;
        // this.target is nulled right after this check, so only the first unbind gets past it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivLeft = null;
        target.ivRight = null;
        target.vLoad = null;
        target.vTab = null;
        target.vContent = null;

        // Clearing the listener drops the reference that the anonymous listener holds to the
        // fragment.
        ivRightClickView.setOnClickListener(null);
        ivRightClickView = null;
    }
}
