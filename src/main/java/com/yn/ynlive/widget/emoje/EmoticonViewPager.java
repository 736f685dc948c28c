/*
 * Holds one grid page per emoticon group and keeps the pages sorted by the group order the panel
 * supplies. Each page is a Page record keyed by its group code. addEmoJePage creates or refills
 * that record, inserts it at its ordered place and turns to it, while setNavOrder re-sorts the
 * existing pages when the order changes. PagesAdapter exposes the Page records to ViewPager and
 * builds each page's grid on first display, reusing it afterwards. A tap on a grid cell is
 * forwarded to the OnItemClick with the tapped bean.
 */
package com.yn.ynlive.widget.emoje;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yn.ynlive.mvp.viewmodel.EmoJeBean;
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav;
import com.yn.ynlive.ui.global.GlideApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pages of the emoticon panel: one page per emoticon group, a grid of the group's pictures
 * (GIFs play). {@link #addEmoJePage(EmoJeBeanNav, List)} adds a group's page, or refills it when
 * the group is already there, and turns to it. Pages are ordered like the groups given to
 * {@link #setNavOrder(List)} (the panel's tabs); a tap on a picture goes to the
 * {@link EmoticonLinearLayout.OnItemClick} as {@code itemEmoJeClick(bean)}.
 */
public class EmoticonViewPager extends ViewPager {

    /**
     * Grid columns per page; each cell takes a seventh of the page's inner width.
     */
    private static final int COLUMNS = 7;

    /**
     * One group's page. The key never changes; nav and items are replaced on refill, while view,
     * built on first display, is kept and reused.
     */
    private static final class Page {
        final String key;
        EmoJeBeanNav nav;
        final List<EmoJeBean> items = new ArrayList<>();
        RecyclerView view;

        Page(String key) {
            this.key = key;
        }
    }

    private final List<Page> mPages = new ArrayList<>();
    /**
     * Group keys in tab order; orderOf reads a page's rank from here.
     */
    private final List<String> mNavOrder = new ArrayList<>();
    private final PagesAdapter mAdapter = new PagesAdapter();
    private EmoticonLinearLayout.OnItemClick mOnItemClick;

    public EmoticonViewPager(Context context) {
        this(context, null);
    }

    public EmoticonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public void setOnItemClick(EmoticonLinearLayout.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /** Group keys (EmoJeBeanNav.code) in tab order; pages are kept in this order. */
    public void setNavOrder(List<String> keys) {
        mNavOrder.clear();
        if (keys != null) {
            mNavOrder.addAll(keys);
        }
        // Collections.sort is stable, so pages whose keys are not in the order all rank
        // Integer.MAX_VALUE and stay at the end in their current order. The notify makes the pager
        // ask getItemPosition for the new places.
        Collections.sort(mPages, (a, b) -> Integer.compare(orderOf(a.key), orderOf(b.key)));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows {@code list} as the page of group {@code nav} (a null nav is the group with key "")
     * and turns to it.
     */
    public void addEmoJePage(EmoJeBeanNav nav, List<EmoJeBean> list) {
        String key = keyOf(nav);
        int index = indexOfKey(key);
        Page page;
        if (index >= 0) {
            page = mPages.get(index);
        } else {
            page = new Page(key);
            int order = orderOf(key);
            int at = 0;
            // Inserts after every page ranked at or below this one. Example: order a, b, c and
            // pages a, c; adding b (rank 1) passes a (rank 0), stops at c (rank 2) and lands at
            // index 1.
            while (at < mPages.size() && orderOf(mPages.get(at).key) <= order) {
                at++;
            }
            mPages.add(at, page);
        }
        // The same Page object is refilled when the group already exists, so its grid and adapter
        // are kept and only told to redraw.
        page.nav = nav;
        page.items.clear();
        // Null beans are dropped because the grid binds each item without a null check.
        if (list != null) {
            for (EmoJeBean bean : list) {
                if (bean != null) {
                    page.items.add(bean);
                }
            }
        }
        if (page.view != null && page.view.getAdapter() != null) {
            page.view.getAdapter().notifyDataSetChanged();
        }
        // The outer notify makes ViewPager pick up a newly inserted page before setCurrentItem
        // turns to it.
        mAdapter.notifyDataSetChanged();
        setCurrentItem(mPages.indexOf(page), false);
    }

    /** Page index of the group {@code key}, or -1 while it has no page. */
    public int indexOfKey(String key) {
        // A null key is looked up as the empty key, matching keyOf.
        String k = key == null ? "" : key;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    /** Group key of page {@code position}, or null. */
    public String keyAt(int position) {
        return position >= 0 && position < mPages.size() ? mPages.get(position).key : null;
    }

    public int getPageCount() {
        return mPages.size();
    }

    /** The emoticons shown on page {@code position} (a copy). */
    public List<EmoJeBean> itemsAt(int position) {
        return position >= 0 && position < mPages.size()
                ? new ArrayList<>(mPages.get(position).items) : new ArrayList<EmoJeBean>();
    }

    static String keyOf(EmoJeBeanNav nav) {
        // A null group or a null code maps to the empty key, so all such groups share one page.
        return nav == null || nav.getCode() == null ? "" : nav.getCode();
    }

    private int orderOf(String key) {
        int i = mNavOrder.indexOf(key);
        // Keys missing from the tab order rank after every listed key.
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private RecyclerView buildPage(final Page page, ViewGroup container) {
        RecyclerView grid = new RecyclerView(container.getContext());
        grid.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMNS));
        grid.setOverScrollMode(OVER_SCROLL_NEVER);
        // About 6dp, used both as the grid padding and as the padding around each picture.
        final int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        grid.setPadding(pad, pad, pad, pad);
        // Without clipping to padding, rows scroll through the padding area instead of being cut
        // off at its edge.
        grid.setClipToPadding(false);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Each cell is 40dp tall and as wide as its column.
                int size = Math.round(40 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setPadding(pad, pad, pad, pad);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Reads the page's live list, so a refill followed by notifyDataSetChanged shows
                // the new items.
                final EmoJeBean bean = page.items.get(position);
                ImageView image = (ImageView) holder.itemView;
                image.setContentDescription(bean.getCode());
                try {
                    // Glide throws IllegalArgumentException for a destroyed activity; the cell is
                    // then left without a picture.
                    GlideApp.with(image.getContext()).load(bean.getImage()).into(image);
                } catch (IllegalArgumentException destroyedActivity) {
                    image.setImageDrawable(null);
                }
                // A new listener per bind captures the bean at the current position, since
                // recycled cells change beans.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClick != null) {
                            mOnItemClick.itemEmoJeClick(bean);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return page.items.size();
            }
        });
        return grid;
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the adapter's item keys; a view belongs to the page that built it.
            return view == ((Page) object).view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = mPages.get(position);
            // The grid is built once per page and reused each time ViewPager instantiates that
            // position again.
            if (page.view == null) {
                page.view = buildPage(page, container);
            }
            // A view can have only one parent, so a reused grid still held elsewhere is detached
            // before it is added.
            if (page.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.view.getParent()).removeView(page.view);
            }
            container.addView(page.view);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid; the Page keeps it for the next instantiateItem.
            container.removeView(((Page) object).view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the page's current index, so ViewPager moves existing pages after a sort or
            // insertion; a page no longer in the list is dropped through POSITION_NONE.
            int i = mPages.indexOf(object);
            return i < 0 ? POSITION_NONE : i;
        }
    }
}
