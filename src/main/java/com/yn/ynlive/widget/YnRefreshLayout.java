package com.yn.ynlive.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh / load-more layout: SmartRefreshLayout plus two helpers for lists
 * with floating rows.
 * <ul>
 * <li>{@link #openHeaderFloatView(RecyclerView, View, View)}: a list whose header holds a row
 * (e.g. the column titles) that should stick to the top: while that row has scrolled up out of
 * the list, the pinned copy {@code floatNav} is shown, otherwise it is hidden.</li>
 * <li>{@link #floatPosition(RecyclerView, TextView)}: a label floating over the top of the list
 * (the time of the first news item) moves down together with the list while it is pulled, so it
 * never covers the refresh header.</li>
 * </ul>
 * Both only watch the views' positions on screen, so they work whatever moves the content.
 */
public class YnRefreshLayout extends SmartRefreshLayout {

    private final int[] mLocA = new int[2];
    private final int[] mLocB = new int[2];

    public YnRefreshLayout(Context context) {
        super(context);
    }

    public YnRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows {@code floatNav} while {@code headerNav} (a view inside the list's header) is above
     * the list's top edge or scrolled away, and hides it (GONE) otherwise.
     */
    public void openHeaderFloatView(final RecyclerView recyclerView, final View headerNav, final View floatNav) {
        if (recyclerView == null || headerNav == null || floatNav == null) {
            return;
        }
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                boolean show = isScrolledAway(recyclerView, headerNav);
                int visibility = show ? View.VISIBLE : View.GONE;
                if (floatNav.getVisibility() != visibility) {
                    floatNav.setVisibility(visibility);
                }
            }
        };
        floatNav.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                update.run();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                update.run();
            }
        });
    }

    private boolean isScrolledAway(RecyclerView recyclerView, View headerNav) {
        if (recyclerView.getAdapter() == null || recyclerView.getChildCount() == 0) {
            return false;
        }
        if (headerNav.getWindowToken() == null || !isInside(headerNav, recyclerView)) {
            // The header was recycled: it is out of view if the list is scrolled at all.
            return recyclerView.computeVerticalScrollOffset() > 0;
        }
        headerNav.getLocationInWindow(mLocA);
        recyclerView.getLocationInWindow(mLocB);
        return mLocA[1] < mLocB[1] + recyclerView.getPaddingTop();
    }

    private static boolean isInside(View child, View ancestor) {
        Object parent = child.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    /**
     * Keeps {@code floatView} at the list's top edge: when the list moves down (pulled for
     * refresh), the view is translated down by as much; at rest it stays where the layout put it.
     */
    public void floatPosition(final RecyclerView recyclerView, final TextView floatView) {
        if (recyclerView == null || floatView == null) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (recyclerView.getWindowToken() == null || floatView.getWindowToken() == null) {
                    return true;
                }
                recyclerView.getLocationInWindow(mLocA);
                floatView.getLocationInWindow(mLocB);
                float restTop = mLocB[1] - floatView.getTranslationY();
                float offset = Math.max(0f, mLocA[1] - restTop);
                if (Math.abs(offset - floatView.getTranslationY()) >= 0.5f) {
                    floatView.setTranslationY(offset);
                }
                return true;
            }
        });
    }
}
