/*
 * Builds its tabs from a string array resource and tracks the selected index in mCurrentTab. A
 * click on another tab runs select, which restyles every tab, then calls the listener. Calling
 * setData again discards the old tabs and selects the first one.
 */
package com.yn.ynlive.widget.tab;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.ynlive.R;

/**
 * A row of equal text tabs from a string array; the selected one is drawn in the theme colour.
 * Choosing another tab tells the {@link OnTabSelectListener} its position and the tab view's id.
 */
public class NavigationTabLayout extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position, int clickId);
    }

    private OnTabSelectListener mListener;
    /**
     * This index is compared in the click handler, so a tap on the current tab changes nothing.
     */
    private int mCurrentTab = 0;

    public NavigationTabLayout(Context context) {
        this(context, null);
    }

    public NavigationTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per item of the array, the first selected. */
    public void setData(@ArrayRes int arrayRes) {
        removeAllViews();
        String[] titles = getResources().getStringArray(arrayRes);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // Each rebuild gives fresh ids, so a clickId is only valid for the tabs of the latest
            // setData.
            tab.setId(View.generateViewId());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected gives no callback.
                    if (position != mCurrentTab) {
                        select(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position, v.getId());
                        }
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // This selection does not call the listener.
        select(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView, which setData ensures by removing all views first.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.theme_color1 : R.color.font_color2));
        }
    }
}
