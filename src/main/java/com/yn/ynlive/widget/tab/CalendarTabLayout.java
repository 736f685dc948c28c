/*
 * Registers itself as the pager's page-change listener and builds one vertical tab per page in a
 * horizontal LinearLayout inside the scroll view. The pager's onPageSelected calls select, which
 * marks that tab and centres it. A tab's click turns the pager, and the pager's callback then
 * reselects the tab. Selection is shown only through View selected state, so the look comes from
 * the tab background drawable and the text colour state list.
 */
package com.yn.ynlive.widget.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

/**
 * The calendar's strip of days bound to a ViewPager: one two-line tab per page, built from the
 * page title "dd,weekday" (weekday above, day below), seven tabs to a screen width. The selected
 * tab is marked and scrolled to the middle; a tap turns the pager to its page.
 */
public class CalendarTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;

    public CalendarTabLayout(Context context) {
        this(context, null);
    }

    public CalendarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With fewer tabs than fit the screen, the container is stretched to the view's width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One tab per page of the pager's adapter, the pager's page selected. */
    public void setViewPager(ViewPager viewPager) {
        // Stops the previous pager from changing this strip's selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // viewPager must not be null: it is used here before any check.
        viewPager.addOnPageChangeListener(this);
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // The width comes from the display, not this view, and uses integer division: a 1080 px
        // screen gives tabs of 154 px.
        int tabWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < count; i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            // With limit 2, "05,Mon" gives ["05","Mon"] and "05,Mon,x" gives ["05","Mon,x"]. A
            // title without a comma leaves the weekday line empty.
            String[] parts = String.valueOf(title).split(",", 2);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.calendar_day_bg);
            // The child order matters: child 0 is the weekday at 12 sp and child 1 is the day at
            // 16 sp, which getTitleView and getTitleView2 rely on.
            tab.addView(line(parts.length > 1 ? parts[1] : "", 12));
            tab.addView(line(parts[0], 16));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(viewPager.getCurrentItem());
    }

    private TextView line(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // A colour state list lets the text colour follow the selected state that select sets on
        // the tab.
        view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.calendar_day_text));
        return view;
    }

    /** The weekday line of the tab at {@code position}, or null. */
    public TextView getTitleView(int position) {
        return title(position, 0);
    }

    /** The day-of-month line of the tab at {@code position}, or null. */
    public TextView getTitleView2(int position) {
        return title(position, 1);
    }

    private TextView title(int position, int line) {
        View tab = mTabsContainer.getChildAt(position);
        // Gives null when position has no tab. The cast assumes that every child was built by
        // setViewPager.
        return tab == null ? null : (TextView) ((ViewGroup) tab).getChildAt(line);
    }

    private void select(final int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // ViewGroup.setSelected passes the state on to the children, so both text lines change
            // colour too.
            mTabsContainer.getChildAt(i).setSelected(i == position);
        }
        // The scroll is posted because tabs built just now have no left or width until layout.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Puts the tab's centre at the view's centre. A tab at left 770 and 154 wide
                    // in a 1080 view gives 770 − 463 = 307. smoothScrollTo keeps the result within
                    // the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    /**
     * The strip only reacts once a page is selected, not while the pager is dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
