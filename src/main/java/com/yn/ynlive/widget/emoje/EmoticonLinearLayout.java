/*
 * Builds and drives the navigation bar of an emoticon panel: a scrollable strip of group tabs plus
 * a delete key, appended after the layout's existing children. setNavigationData stores the
 * non-null groups, rebuilds the tabs, hands their keys to the pager as its page order and selects
 * the first group. selectGroup either turns the pager to a loaded page or asks the IEmojiView to
 * load it, while the page-change listener keeps the highlighted tab in step when the user swipes.
 * The pager is found lazily by pager(), which also moves the listener and click handler onto it
 * whenever a different pager turns up.
 */
package com.yn.ynlive.widget.emoje;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.ynlive.R;
import com.yn.ynlive.mvp.view.IEmojiView;
import com.yn.ynlive.mvp.viewmodel.EmoJeBean;
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav;
import com.yn.ynlive.ui.global.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel (vertical). Under its own children (normally the {@link EmoticonViewPager})
 * it adds a bar: one tab per emoticon group from {@link #setNavigationData(List)} (the group's
 * icon, or its name when it has none) and a delete key at the right end.
 * Selecting group i turns the pager to that group's page, or, while the page does not exist yet,
 * asks the {@link IEmojiView} to fill it ({@code fillEmoJeList(i, nav.code)}); the view answers
 * with {@code EmoticonViewPager.addEmoJePage}. Taps on emoticons and on the delete key go to the
 * {@link OnItemClick}. The pager is the first EmoticonViewPager inside this layout, else the
 * nearest one around it.
 */
public class EmoticonLinearLayout extends LinearLayout {

    /**
     * Receiver of panel taps; the same handler is passed on to the pager, so emoticon taps and the
     * delete key reach one place.
     */
    public interface OnItemClick {
        void itemEmoJeClick(EmoJeBean emoJeBean);

        void deleteEmoJeClick();
    }

    /**
     * Groups in tab order, nulls dropped; index i here, in mTabs and in the position given to
     * fillEmoJeList all mean the same group.
     */
    private final List<EmoJeBeanNav> mNavs = new ArrayList<>();
    private final List<View> mTabs = new ArrayList<>();
    private IEmojiView mViewContent;
    private OnItemClick mOnItemClick;
    /**
     * Pager cached by pager(); it carries mPageListener for as long as it is cached.
     */
    private EmoticonViewPager mPager;
    private LinearLayout mBar;
    /**
     * Holds only the tabs, inside a horizontal scroll view, so it can be cleared without touching
     * the delete key.
     */
    private LinearLayout mTabStrip;
    /**
     * -1 until a group is highlighted, and again after each setNavigationData until its first
     * selectGroup runs.
     */
    private int mSelected = -1;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mPager == null) {
                return;
            }
            // A swipe reports a page index, and the page's group key is mapped back to a tab. An
            // index out of range gives null, which matches no key, so the highlight is left as it
            // is.
            String key = mPager.keyAt(position);
            for (int i = 0; i < mNavs.size(); i++) {
                if (EmoticonViewPager.keyOf(mNavs.get(i)).equals(key)) {
                    highlight(i);
                    return;
                }
            }
        }
    };

    public EmoticonLinearLayout(Context context) {
        this(context, null);
    }

    public EmoticonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the bar added by ensureBar sits below the children already in the layout.
        setOrientation(VERTICAL);
    }

    public void setViewContent(IEmojiView viewContent) {
        mViewContent = viewContent;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
        // Passes the handler to the pager at once if one can be found; otherwise pager() hands it
        // over when it finds one.
        EmoticonViewPager pager = pager();
        if (pager != null) {
            pager.setOnItemClick(onItemClick);
        }
    }

    /** Builds one tab per group (null clears them) and selects the first group. */
    public void setNavigationData(List<EmoJeBeanNav> navs) {
        // The input list is copied, not kept, and null groups are skipped, so later changes to the
        // caller's list do not move tabs.
        mNavs.clear();
        if (navs != null) {
            for (EmoJeBeanNav nav : navs) {
                if (nav != null) {
                    mNavs.add(nav);
                }
            }
        }
        // The bar is created only on the first call; later calls just rebuild the tabs in the
        // existing strip.
        ensureBar();
        mTabStrip.removeAllViews();
        mTabs.clear();
        mSelected = -1;
        List<String> order = new ArrayList<>();
        for (int i = 0; i < mNavs.size(); i++) {
            // Captured per tab so each click selects its own group index.
            final int position = i;
            View tab = buildTab(mNavs.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(position);
                }
            });
            mTabStrip.addView(tab);
            mTabs.add(tab);
            order.add(EmoticonViewPager.keyOf(mNavs.get(i)));
        }
        EmoticonViewPager pager = pager();
        if (pager != null) {
            // Gives the pager the tab order, so pages, which may arrive in any order, are sorted
            // like the tabs.
            pager.setNavOrder(order);
        }
        if (!mNavs.isEmpty()) {
            // Selecting group 0 either shows its page or triggers its first load.
            selectGroup(0);
        }
    }

    /** Selects group {@code position}: turns to its page or has the view load it. */
    public void selectGroup(int position) {
        // Out-of-range positions, including any call while there are no groups, are ignored.
        if (position < 0 || position >= mNavs.size()) {
            return;
        }
        // The tab is highlighted before its page exists, so it shows as selected while its
        // emoticons load.
        highlight(position);
        EmoJeBeanNav nav = mNavs.get(position);
        EmoticonViewPager pager = pager();
        // Example: groups a and b, with the pager holding only page b at index 0. selectGroup(1)
        // finds index 0 and turns to it; selectGroup(0) gets -1 and asks the view to load group a.
        int page = pager == null ? -1 : pager.indexOfKey(EmoticonViewPager.keyOf(nav));
        if (page >= 0) {
            pager.setCurrentItem(page, false);
        } else if (mViewContent != null) {
            // A null code is sent as an empty string, the same key keyOf gives such a group, so
            // the page added in reply matches this tab.
            mViewContent.fillEmoJeList(position, nav.getCode() == null ? "" : nav.getCode());
        }
    }

    public int getSelectedGroup() {
        return mSelected;
    }

    public List<EmoJeBeanNav> getNavigationData() {
        // A copy, so callers cannot change the groups behind the tabs.
        return new ArrayList<>(mNavs);
    }

    private void highlight(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.size(); i++) {
            View tab = mTabs.get(i);
            tab.setSelected(i == position);
            // Colour 0 is fully transparent, which clears the background of every tab but the
            // selected one.
            tab.setBackgroundColor(i == position ? getResources().getColor(R.color.widgets_emoticon_tab_selected) : 0);
        }
    }

    /** The pager: first inside this layout, else the nearest in the enclosing layouts. */
    private EmoticonViewPager pager() {
        // The cached pager is reused only while it is still attached to a parent; a detached one
        // forces a new search.
        if (mPager != null && isRelated(mPager)) {
            return mPager;
        }
        // Search order: the subtree of this layout first, then the subtree of each ancestor in
        // turn, nearest first.
        EmoticonViewPager found = find(this);
        ViewParent parent = getParent();
        while (found == null && parent instanceof ViewGroup) {
            found = find((ViewGroup) parent);
            parent = parent.getParent();
        }
        // When a different pager is found, the page listener moves from the old one to the new
        // one, so only one pager drives the highlight, and the click handler is passed on.
        if (found != mPager) {
            if (mPager != null) {
                mPager.removeOnPageChangeListener(mPageListener);
            }
            mPager = found;
            if (found != null) {
                found.addOnPageChangeListener(mPageListener);
                if (mOnItemClick != null) {
                    found.setOnItemClick(mOnItemClick);
                }
            }
        }
        return mPager;
    }

    private boolean isRelated(View v) {
        return v.getParent() != null;
    }

    /**
     * Depth-first in child order; returns the first EmoticonViewPager met, or null.
     */
    private static EmoticonViewPager find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EmoticonViewPager) {
                return (EmoticonViewPager) child;
            }
            if (child instanceof ViewGroup) {
                EmoticonViewPager inner = find((ViewGroup) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private int dp(float dp) {
        // Converts dp to whole pixels; for example dp(56) at a density of 2 is 112.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void ensureBar() {
        if (mBar != null) {
            return;
        }
        mBar = new LinearLayout(getContext());
        mBar.setId(R.id.emoticon_nav_bar);
        mBar.setOrientation(HORIZONTAL);
        mBar.setBackgroundColor(getResources().getColor(R.color.widgets_emoticon_bar));

        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(getContext());
        mTabStrip.setOrientation(HORIZONTAL);
        scroll.addView(mTabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Weight 1 with width 0 gives the tab strip all the width that the fixed-width delete key
        // leaves.
        mBar.addView(scroll, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView delete = new TextView(getContext());
        delete.setId(R.id.emoticon_nav_delete);
        delete.setText(R.string.widgets_emoticon_delete);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        delete.setTextColor(getResources().getColor(R.color.font_color1));
        delete.setGravity(Gravity.CENTER);
        delete.setContentDescription(getResources().getString(R.string.widgets_emoticon_delete_desc));
        GradientDrawable line = new GradientDrawable();
        line.setColor(getResources().getColor(R.color.widgets_emoticon_tab_selected));
        delete.setBackground(line);
        // The delete key only forwards to the click handler, so it does nothing before one is set.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.deleteEmoJeClick();
                }
            }
        });
        mBar.addView(delete, new LayoutParams(dp(56), ViewGroup.LayoutParams.MATCH_PARENT));

        // Appended as the last child, so it lies below whatever children the layout had when
        // setNavigationData first ran.
        addView(mBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
    }

    private View buildTab(EmoJeBeanNav nav) {
        String image = nav.getImage();
        // A group with an image gets an icon tab 52dp wide; one without gets a text tab as wide as
        // its label.
        if (!TextUtils.isEmpty(image)) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = dp(8);
            icon.setPadding(pad, pad, pad, pad);
            icon.setLayoutParams(new LayoutParams(dp(52), ViewGroup.LayoutParams.MATCH_PARENT));
            icon.setContentDescription(nav.getName());
            // Glide throws IllegalArgumentException when asked to load for a destroyed activity;
            // the icon then stays empty.
            try {
                GlideApp.with(getContext()).load(image).into(icon);
            } catch (IllegalArgumentException destroyedActivity) {
                // leave it empty
            }
            return icon;
        }
        TextView text = new TextView(getContext());
        // Falls back to the group code when the name is null.
        text.setText(nav.getName() != null ? nav.getName() : nav.getCode());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(getResources().getColor(R.color.font_color1));
        text.setGravity(Gravity.CENTER);
        text.setPadding(dp(12), 0, dp(12), 0);
        text.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
