/*
 * Keeps its own title array and current index and rebuilds one TextView per title in
 * notifyDataSetChanged. Pager callbacks update mCurrentTab, the page at the left of a drag, and
 * mCurrentPositionOffset, the fraction moved toward the next page. onDraw uses both to place the
 * indicator between two tabs, and scrollToCurrentTab uses them to keep the moving tab centred.
 * Text colour and bold come separately from updateTabSelection, which follows the selected page
 * rather than the drag position. Layout settings such as width and spacing are applied to every
 * tab by updateTabStyles.
 */
package com.yn.ynlive.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.ynlive.R;
import com.yn.ynlive.widget.tab.listener.OnTabSelectListener;

/**
 * A scrollable tab strip bound to a ViewPager: one text tab per page, an indicator line under
 * the selected tab that slides with the pager, the selected tab kept in view. A tap on a tab turns
 * the pager to it and tells the {@link OnTabSelectListener}; {@link #setCurrentTab(int)} turns the
 * pager without telling it.
 * Attributes: tl_indicator_color, tl_indicator_height, tl_indicator_width (0: the title's width),
 * tl_indicator_corner_radius, tl_underline_color, tl_underline_height, tl_textSelectColor,
 * tl_textUnselectColor, tl_textsize, tl_textBold, tl_tab_padding, tl_tab_width, tl_tab_space_equal.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabsContainer;
    /**
     * mIndicatorRect and these paints are reused across draws. mTextPaint only measures titles for
     * the indicator's width.
     */
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnderlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();

    private ViewPager mViewPager;
    private String[] mTitles = new String[0];
    /**
     * During a drag this is the page at the left edge, which can differ from the tab styled as
     * selected.
     */
    private int mCurrentTab;
    /**
     * Ranges from 0 up to just under 1. At 0 the indicator sits exactly under mCurrentTab.
     */
    private float mCurrentPositionOffset;
    private OnTabSelectListener mListener;

    private int mIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mIndicatorCornerRadius;
    private int mUnderlineColor;
    private float mUnderlineHeight;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private float mTextSize;
    private boolean mTextBold;
    private int mTabPadding;
    private float mTabWidth;
    private boolean mTabSpaceEqual;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        // onDraw must run, because the underline and indicator are drawn there and not by any
        // child.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        mIndicatorColor = getResources().getColor(R.color.theme_color1);
        mIndicatorHeight = 2 * density;
        // Width 0 means the indicator follows the title's measured width. Height 0 means no
        // underline is drawn.
        mIndicatorWidth = 0;
        mIndicatorCornerRadius = 0;
        mUnderlineColor = Color.TRANSPARENT;
        mUnderlineHeight = 0;
        mTextSelectColor = getResources().getColor(R.color.theme_color1);
        mTextUnselectColor = getResources().getColor(R.color.font_color1);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabPadding = (int) (10 * density);
        mTabWidth = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
            mIndicatorColor = a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, mIndicatorColor);
            mIndicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height, mIndicatorHeight);
            mIndicatorWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_width, mIndicatorWidth);
            mIndicatorCornerRadius = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_corner_radius, 0f);
            mUnderlineColor = a.getColor(R.styleable.SlidingTabLayout_tl_underline_color, mUnderlineColor);
            mUnderlineHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_underline_height, 0f);
            mTextSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, mTextSelectColor);
            mTextUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, mTextUnselectColor);
            mTextSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize, mTextSize);
            mTextBold = a.getBoolean(R.styleable.SlidingTabLayout_tl_textBold, false);
            mTabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_tl_tab_padding, mTabPadding);
            mTabWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_tab_width, 0f);
            mTabSpaceEqual = a.getBoolean(R.styleable.SlidingTabLayout_tl_tab_space_equal, false);
            a.recycle();
        }
        // The paint colours are set once here, from the attributes or defaults.
        mIndicatorPaint.setColor(mIndicatorColor);
        mUnderlinePaint.setColor(mUnderlineColor);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap-content width lets the tab row grow past the view and scroll.
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds to {@code viewPager}, titles from its adapter's page titles. */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * Binds to {@code viewPager} with one title per page; null titles (or null entries) fall back
     * to the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With an adapter, its page count decides the tab count and extra titles are ignored.
        // Without one, the titles alone decide. For 3 pages and titles {"A", null}, the tabs are
        // "A", then page titles 1 and 2.
        int count = adapter == null ? (titles == null ? 0 : titles.length) : adapter.getCount();
        mTitles = new String[count];
        for (int i = 0; i < count; i++) {
            String title = titles != null && i < titles.length ? titles[i] : null;
            if (title == null && adapter != null) {
                CharSequence pageTitle = adapter.getPageTitle(i);
                title = pageTitle == null ? "" : pageTitle.toString();
            }
            // Titles are never null afterwards, which indicatorWidth and setText rely on.
            mTitles[i] = title == null ? "" : title;
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Starts on the pager's current page, so a pager already past page 0 shows the right
            // tab.
            mCurrentTab = viewPager.getCurrentItem();
        } else {
            mCurrentTab = 0;
        }
        mCurrentPositionOffset = 0;
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the current titles. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(mTitles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Added with default params, which updateTabStyles replaces straight after.
            mTabsContainer.addView(tab);
        }
        updateTabStyles();
        updateTabSelection(mCurrentTab);
        // The scroll waits for a posted run because new tabs have no positions yet.
        // scrollToCurrentTab also returns early while the width is 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentTab();
            }
        });
    }

    /** Fixed width of each tab, in dp (0: as wide as its title plus padding). */
    public void setTabWidth(float tabWidthDp) {
        // Converts dp to pixels, so 80 dp at density 3 gives 240 px. Existing tabs are resized at
        // once. Tab width has no effect while equal spacing is on.
        mTabWidth = tabWidthDp * getResources().getDisplayMetrics().density;
        updateTabStyles();
    }

    public void setTabSpaceEqual(boolean equal) {
        // While true, equal spacing takes precedence over a fixed tab width, and the tab row is
        // stretched to the view's width.
        mTabSpaceEqual = equal;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** Turns the pager (without animation) to {@code currentTab}; the listener is not called. */
    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, false);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        // Out-of-range indexes are ignored, which means every index when there are no tabs.
        if (currentTab < 0 || currentTab >= mTitles.length) {
            return;
        }
        mCurrentTab = currentTab;
        mCurrentPositionOffset = 0;
        // The pager is only turned when it is on another page. Its callbacks then update the strip
        // again.
        if (mViewPager != null && mViewPager.getCurrentItem() != currentTab) {
            mViewPager.setCurrentItem(currentTab, smoothScroll);
        }
        updateTabSelection(currentTab);
        scrollToCurrentTab();
        invalidate();
    }

    public int getTabCount() {
        return mTitles.length;
    }

    public TextView getTitleView(int position) {
        View v = mTabsContainer.getChildAt(position);
        return v instanceof TextView ? (TextView) v : null;
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            // A reselect changes nothing else and gives no onTabSelect.
            return;
        }
        if (mViewPager != null) {
            // With a pager, the index, styles and indicator are updated by its page callbacks, not
            // here.
            mViewPager.setCurrentItem(position);
        } else {
            // Without a pager nothing else would move the selection, so it is set directly.
            mCurrentTab = position;
            updateTabSelection(position);
            invalidate();
        }
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            LinearLayout.LayoutParams lp;
            // The width rule is chosen in order: equal spacing first, then a fixed width, then the
            // title's own width plus padding.
            if (mTabSpaceEqual) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else if (mTabWidth > 0) {
                lp = new LinearLayout.LayoutParams((int) mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tab.setLayoutParams(lp);
        }
        if (mTabSpaceEqual) {
            mTabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The layout params changed, so the tabs must be measured again. onLayout then scrolls
        // back to the current tab.
        requestLayout();
        invalidate();
    }

    /**
     * Changes only the text style. The indicator's place comes from mCurrentTab and the offset in
     * onDraw.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            tab.setTypeface(Typeface.DEFAULT, mTextBold && selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Scrolls so that the current tab (moved on by the pager's offset) sits in the middle. */
    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null || getWidth() == 0) {
            return;
        }
        // The offset is a share of the current tab's width: 0.5 of a 200 px tab moves the target
        // 100 px.
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        // A tab at left 600 and 200 wide in a 1000 px view gives 600 + 0 − 400 = 200. Negative
        // targets become 0, and HorizontalScrollView.scrollTo keeps the value within the tab row's
        // bounds.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling again after each layout keeps the current tab centred once tab sizes or the
        // view size change.
        scrollToCurrentTab();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Drawn in the same coordinates as the children, so the underline and indicator scroll
        // with the tabs.
        int left = mTabsContainer.getLeft();
        if (mUnderlineHeight > 0) {
            canvas.drawRect(left, height - mUnderlineHeight, left + mTabsContainer.getWidth(), height, mUnderlinePaint);
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        // Nothing is drawn when the index has no tab or the indicator height is 0.
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        float tabLeft = tab.getLeft();
        float tabRight = tab.getRight();
        float width = indicatorWidth(mCurrentTab, tab);
        // Moves the left edge, right edge and width part of the way toward the next tab. At offset
        // 0.25, with a tab at 0–200 and the next at 200–360, the indicator gets left 50, right 240
        // and centre 145.
        if (mCurrentPositionOffset > 0 && mCurrentTab < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentTab + 1);
            tabLeft += mCurrentPositionOffset * (next.getLeft() - tabLeft);
            tabRight += mCurrentPositionOffset * (next.getRight() - tabRight);
            width += mCurrentPositionOffset * (indicatorWidth(mCurrentTab + 1, next) - width);
        }
        float center = left + (tabLeft + tabRight) / 2f;
        // The indicator sits on the bottom edge, mIndicatorHeight tall and centred on the
        // interpolated tab.
        mIndicatorRect.set(center - width / 2f, height - mIndicatorHeight, center + width / 2f, height);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorCornerRadius, mIndicatorCornerRadius, mIndicatorPaint);
    }

    private float indicatorWidth(int position, View tab) {
        if (mIndicatorWidth > 0) {
            return mIndicatorWidth;
        }
        mTextPaint.setTextSize(mTextSize);
        float text = position < mTitles.length ? mTextPaint.measureText(mTitles[position]) : 0f;
        // A measured title is capped at the tab's width, so a 90 px title in a 140 px tab gives
        // 90. An empty title gives the full tab width.
        return text > 0 ? Math.min(text, tab.getWidth()) : tab.getWidth();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called many times during a drag. The position and offset passed in drive both the scroll
        // and the indicator.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
        // The indicator only moves here when no drag is in progress, as after a setCurrentItem
        // without animation. During a drag, onPageScrolled places it, while the text style changes
        // at once.
        if (mCurrentPositionOffset == 0) {
            mCurrentTab = position;
            scrollToCurrentTab();
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
            // Once the pager is idle, the state is synced to its page and the leftover offset from
            // the last scroll frame is dropped.
            mCurrentTab = mViewPager.getCurrentItem();
            mCurrentPositionOffset = 0;
            updateTabSelection(mCurrentTab);
            invalidate();
        }
    }
}
