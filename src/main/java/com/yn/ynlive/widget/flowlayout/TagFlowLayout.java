/*
 * Keeps the layout's children in step with its adapter. setAdapter hooks a listener into the
 * adapter, so a later notifyDataChanged on that adapter calls changeAdapter here again.
 * changeAdapter clears the children and asks the adapter for each item's view.
 */
package com.yn.ynlive.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A {@link FlowLayout} whose children come from a {@link TagAdapter}: setting the adapter, or
 * its notifyDataChanged(), removes all children and adds one view per item, in order.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        // Unhooks the old adapter so that its notifyDataChanged no longer rebuilds this layout.
        if (mAdapter != null) {
            mAdapter.setOnDataChangedListener(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
                @Override
                public void onChanged() {
                    changeAdapter();
                }
            });
        }
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Clearing comes first, so a null adapter leaves the layout empty.
        removeAllViews();
        TagAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // Null views are skipped, so the child count can be lower than getCount().
            if (tag == null) {
                continue;
            }
            // addView throws if the view still has a parent, as an adapter that hands back cached
            // views would cause, so the view is detached first.
            ViewParent old = tag.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(tag);
            }
            addView(tag);
        }
    }
}
