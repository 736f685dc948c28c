/*
 * Looks up the chat list, emoticon views, input box, bottom bar and color-bar views inside source
 * and writes them into AvChatView's fields. It also sends clicks on three more views to
 * AvChatView.onClick. The constructor does all binding at once and must run on the UI thread.
 * unbind reverses the binding and may be called only once. The three clickable views are kept in
 * private fields only so that unbind can detach their listeners.
 */
package com.yn.ynlive.ui.assistview;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.emoje.EmoticonEditText;
import com.yn.ynlive.widget.emoje.EmoticonLinearLayout;
import com.yn.ynlive.widget.emoje.EmoticonViewPager;

public final class AvChatView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null here is how a second unbind is detected.
     */
    private AvChatView target;

    /**
     * Held only so unbind can remove its click listener; this view is not stored on the target.
     */
    private View emojeEntranceView;

    private View caitiaoEntranceView;

    private View sendView;

    @UiThread
    public AvChatView_ViewBinding(AvChatView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source, and the AsType variants also throw
        // if the view is not of the given class. A layout change therefore fails at bind time
        // instead of leaving a null field behind.
        target.vChatRecycler = Utils.findRequiredViewAsType(source, R.id.av_chat_list, "field 'vChatRecycler'", RecyclerView.class);
        target.vEmoJeLinearLayout = Utils.findRequiredViewAsType(source, R.id.av_chat_emoticon_layout, "field 'vEmoJeLinearLayout'", EmoticonLinearLayout.class);
        target.vEmoticonPage = Utils.findRequiredViewAsType(source, R.id.av_chat_emoticon_page, "field 'vEmoticonPage'", EmoticonViewPager.class);
        target.vEmoticonEdit = Utils.findRequiredViewAsType(source, R.id.av_chat_input, "field 'vEmoticonEdit'", EmoticonEditText.class);
        target.vRootBottom = Utils.findRequiredView(source, R.id.av_chat_bottom, "field 'vRootBottom'");
        target.vEmoJeRootView = Utils.findRequiredView(source, R.id.av_chat_emoje, "field 'vEmoJeRootView'");
        target.vColorBarView = Utils.findRequiredView(source, R.id.av_chat_color_bar, "field 'vColorBarView'");
        target.vColorBarRecycler = Utils.findRequiredViewAsType(source, R.id.av_chat_color_bar_recycler, "field 'vColorBarRecycler'", RecyclerView.class);
        // The three click handlers share one target method, so AvChatView.onClick must tell them
        // apart by the clicked view's id. DebouncingOnClickListener filters out rapid repeat
        // clicks before they reach it.
        view = Utils.findRequiredView(source, R.id.av_chat_emoje_entrance, "method 'onClick'");
        emojeEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the constructor's target parameter, not this.target, so the listener keeps
                // the target reachable and keeps delivering clicks until unbind removes it.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.av_chat_caitiao_entrance, "method 'onClick'");
        caitiaoEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.av_chat_send, "method 'onClick'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AvChatView target = this.target;
        // Guards against a double unbind; this.target is nulled before anything else, so a repeat
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vChatRecycler = null;
        target.vEmoJeLinearLayout = null;
        target.vEmoticonPage = null;
        target.vEmoticonEdit = null;
        target.vRootBottom = null;
        target.vEmoJeRootView = null;
        target.vColorBarView = null;
        target.vColorBarRecycler = null;

        // Detaching the listeners drops the anonymous classes' hold on the target; without this, a
        // retained view would keep delivering clicks to an unbound AvChatView.
        emojeEntranceView.setOnClickListener(null);
        emojeEntranceView = null;
        caitiaoEntranceView.setOnClickListener(null);
        caitiaoEntranceView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
