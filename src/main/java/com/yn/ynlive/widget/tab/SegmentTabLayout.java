/*
 * Reads its look from attributes over built-in defaults in the constructor and draws the outline
 * as its own background. setTabData builds one TextView per title. Selection lives in mCurrentTab,
 * and updateTabStyles restyles every tab from it, giving only the selected tab a filled
 * background. Clicks go through onTabClick, which tells reselects apart from new selections;
 * setCurrentTab uses the same styling path without the listener.
 */
package com.yn.ynlive.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.listener.OnTabSelectListener;

/**
 * A segmented control: equal tabs in a rounded, outlined bar; the selected one is filled with
 * the indicator colour. Tabs come from {@link #setTabData(String[])}; taps are reported to the
 * {@link OnTabSelectListener}; {@link #setCurrentTab(int)} selects without telling it.
 * Attributes: tl_bar_color, tl_bar_stroke_color, tl_bar_stroke_width, tl_indicator_color,
 * tl_indicator_corner_radius, tl_textSelectColor, tl_textUnselectColor, tl_textsize,
 * tl_textBold, tl_tab_padding, tl_tab_width.
 */
public class SegmentTabLayout extends LinearLayout {

    private String[] mTitles = new String[0];
    /**
     * Survives setTabData when the new titles still reach it, otherwise it falls back to 0.
     */
    private int mCurrentTab = 0;
    private OnTabSelectListener mListener;

    private int mBarColor;
    private int mStrokeColor;
    private int mStrokeWidth;
    private int mIndicatorColor;
    private float mCornerRadius;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private float mTextSize;
    private boolean mTextBold;
    private int mTabPadding;
    private float mTabWidth;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        mBarColor = Color.TRANSPARENT;
        mStrokeColor = Color.WHITE;
        // Keeps the outline at least 1 px. At density 0.75 the cast gives 0, which becomes 1.
        mStrokeWidth = Math.max(1, (int) (1 * density));
        mIndicatorColor = Color.WHITE;
        mCornerRadius = 4 * density;
        mTextSelectColor = getResources().getColor(R.color.theme_color1);
        mTextUnselectColor = Color.WHITE;
        // Converts 14 sp to pixels, since tabs later take their size in COMPLEX_UNIT_PX.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabPadding = (int) (12 * density);
        mTabWidth = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentTabLayout);
            mBarColor = a.getColor(R.styleable.SegmentTabLayout_tl_bar_color, mBarColor);
            mStrokeColor = a.getColor(R.styleable.SegmentTabLayout_tl_bar_stroke_color, mStrokeColor);
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.SegmentTabLayout_tl_bar_stroke_width, mStrokeWidth);
            mIndicatorColor = a.getColor(R.styleable.SegmentTabLayout_tl_indicator_color, mIndicatorColor);
            mCornerRadius = a.getDimension(R.styleable.SegmentTabLayout_tl_indicator_corner_radius, mCornerRadius);
            mTextSelectColor = a.getColor(R.styleable.SegmentTabLayout_tl_textSelectColor, mTextSelectColor);
            mTextUnselectColor = a.getColor(R.styleable.SegmentTabLayout_tl_textUnselectColor, mTextUnselectColor);
            mTextSize = a.getDimension(R.styleable.SegmentTabLayout_tl_textsize, mTextSize);
            // Unlike the other attributes, bold and tab width fall back to fixed values, false and
            // 0, not to the fields.
            mTextBold = a.getBoolean(R.styleable.SegmentTabLayout_tl_textBold, false);
            mTabPadding = a.getDimensionPixelSize(R.styleable.SegmentTabLayout_tl_tab_padding, mTabPadding);
            mTabWidth = a.getDimension(R.styleable.SegmentTabLayout_tl_tab_width, 0f);
            a.recycle();
        }
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(mBarColor);
        bar.setCornerRadius(mCornerRadius);
        bar.setStroke(mStrokeWidth, mStrokeColor);
        // The bar drawable draws both the background colour and the outline around every tab.
        setBackground(bar);
        // Padding equal to the stroke width keeps the selected fill inside the outline instead of
        // over it.
        setPadding(mStrokeWidth, mStrokeWidth, mStrokeWidth, mStrokeWidth);
    }

    /** One tab per title, replacing the old ones; the selection is kept when still in range. */
    public void setTabData(String[] titles) {
        // The array is cloned, so later changes to the caller's array do not alter mTitles. A null
        // array gives no tabs.
        mTitles = titles == null ? new String[0] : titles.clone();
        removeAllViews();
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(mTitles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // A positive tl_tab_width fixes each tab's width in pixels. Otherwise weight 1 shares
            // the bar equally.
            LayoutParams lp = mTabWidth > 0
                    ? new LayoutParams((int) mTabWidth, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            addView(tab, lp);
        }
        // With an empty title array the index becomes 0 while there are no tabs.
        if (mCurrentTab >= mTitles.length) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** Selects tab {@code currentTab} without calling the listener. */
    public void setCurrentTab(int currentTab) {
        // Negative indexes are ignored. When there are no titles, any other index is stored, and
        // the next setTabData resets it if it is out of range.
        if (currentTab < 0 || (mTitles.length > 0 && currentTab >= mTitles.length)) {
            return;
        }
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    public int getTabCount() {
        return mTitles.length;
    }

    public TextView getTitleView(int position) {
        View v = getChildAt(position);
        // Gives null for a position without a child.
        return v instanceof TextView ? (TextView) v : null;
    }

    private void onTabClick(int position) {
        // A tap on the current tab is reported as a reselect and changes no styles.
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
        } else {
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        }
    }

    private void updateTabStyles() {
        int count = getChildCount();
        // The fill is inset by the stroke, so its radius is the outer radius less the stroke. A 4
        // dp radius at density 2 is 8 px, which less a 2 px stroke gives 6 px. The result never
        // goes below 0.
        float r = Math.max(0f, mCornerRadius - mStrokeWidth);
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            // Bold applies only when tl_textBold is set and the tab is selected.
            tab.setTypeface(Typeface.DEFAULT, mTextBold && selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(mIndicatorColor);
                // Only the outer corners of the first and last tab are round.
                float left = i == 0 ? r : 0f;
                float right = i == count - 1 ? r : 0f;
                // The radii come in x,y pairs for top-left, top-right, bottom-right and
                // bottom-left. A single tab gets r on both sides.
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                // Unselected tabs get no background, so the bar's colour shows through.
                tab.setBackground(null);
            }
        }
    }
}
