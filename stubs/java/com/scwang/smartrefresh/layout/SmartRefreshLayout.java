// Stand-in for SmartRefreshLayout (not served by the registries here), written from the app's
// calls: a ViewGroup around one content child (with three children the middle one, as the
// library takes header, content, footer). Pulling the content down past 60dp while it cannot
// scroll up starts a refresh; pulling it up while it cannot scroll down, or scrolling a list in
// it to the end, starts a load-more. autoRefresh() / autoLoadMore() do the same from code. The
// state stays Refreshing / Loading until finishRefresh / finishLoadMore. No header or footer
// is drawn; the content follows the finger while pulling.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * One state field gates every action. A drag may start only from None and moves to
 * PullDownToRefresh or PullUpToLoad. On release the state goes back to None before autoRefresh or
 * autoLoadMore opens Refreshing or Loading. finish then clears only the state it names, so a late
 * finishLoadMore cannot end a refresh. Measuring, layout and touch handling all pick the content
 * child through getContentView.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Without a listener the library closes an opened refresh / load-more after this long. */
    private static final int AUTO_FINISH_MS = 2000;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    /** True once setEnableLoadMore was called: a load-more listener then no longer turns it on. */
    protected boolean mManualLoadMore = false;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected RefreshState mState = RefreshState.None;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    /** 1 while pulling down (refresh), -1 while pulling up (load-more), 0 otherwise. */
    private int mDragging;
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mEndOfListWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    // ---- settings ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    // ---- opening and closing ----

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        // The content snaps back and the listener runs at once on the caller's thread, before this
        // returns true. The library instead animates the header open and keeps the content pushed
        // down under it until the refresh ends.
        setContentOffset(0);
        mState = RefreshState.Refreshing;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(AUTO_FINISH_MS);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mState != RefreshState.None) {
            return false;
        }
        // As in autoRefresh, no footer space is opened and onLoadMore runs before this method
        // returns, while the library animates the footer into view first.
        setContentOffset(0);
        mState = RefreshState.Loading;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(AUTO_FINISH_MS);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Ends a refresh after the delay (ms; 0 or less: at once). */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(RefreshState.Refreshing, delayed);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    /** Ends a load-more after the delay (ms; 0 or less: at once). */
    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(RefreshState.Loading, delayed);
    }

    private RefreshLayout finish(final RefreshState from, int delayed) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (mState == from) {
                    mState = RefreshState.None;
                }
            }
        };
        // The state drops straight to None with no closing animation, while the library first
        // passes through a finished state and slides the header or footer away.
        if (delayed > 0) {
            mHandler.postDelayed(close, delayed);
        } else {
            close.run();
        }
        return this;
    }

    // ---- content ----

    /** The content child: the only one, or the middle one of three (header, content, footer). */
    protected View getContentView() {
        int count = getChildCount();
        if (count == 0) {
            return null;
        }
        return count >= 3 ? getChildAt(1) : getChildAt(0);
    }

    /** The list that decides "at the top" / "at the end": the content or a list inside it. */
    private View getScrollableView() {
        View content = getContentView();
        View list = findList(content);
        return list != null ? list : content;
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void watchList() {
        View list = getScrollableView();
        RecyclerView recyclerView = list instanceof RecyclerView ? (RecyclerView) list : null;
        if (recyclerView == mWatchedList) {
            return;
        }
        if (mWatchedList != null) {
            mWatchedList.removeOnScrollListener(mEndOfListWatcher);
        }
        mWatchedList = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mEndOfListWatcher);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = getContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = left + lp.leftMargin;
            if (child == content) {
                int y = top + lp.topMargin;
                child.layout(x, y, x + w, y + h);
            } else if (content == null || indexOfChild(child) < indexOfChild(content)) {
                // a header sits just above the top edge
                child.layout(x, -h, x + w, 0);
            } else {
                // a footer sits just below the bottom edge
                int bottom = b - t;
                child.layout(x, bottom, x + w, bottom + h);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- pulling ----

    private void setContentOffset(float offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void startDragIfNeeded(float dy) {
        if (mState != RefreshState.None) {
            return;
        }
        View scrollable = getScrollableView();
        if (scrollable == null) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && !scrollable.canScrollVertically(-1)) {
            mDragging = 1;
            mState = RefreshState.PullDownToRefresh;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !scrollable.canScrollVertically(1)) {
            mDragging = -1;
            mState = RefreshState.PullUpToLoad;
        }
    }

    private float dragOffset(float dy) {
        float offset = dy / 2;
        return mDragging > 0 ? Math.max(0, offset) : Math.min(0, offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    startDragIfNeeded(ev.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return (mEnableRefresh || mEnableLoadMore) && mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    startDragIfNeeded(ev.getY() - mDownY);
                }
                if (mDragging != 0) {
                    setContentOffset(dragOffset(ev.getY() - mDownY));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging == 0) {
                    return false;
                }
                float offset = dragOffset(ev.getY() - mDownY);
                int direction = mDragging;
                mDragging = 0;
                setContentOffset(0);
                mState = RefreshState.None;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= mTriggerDistance) {
                    if (direction > 0) {
                        autoRefresh();
                    } else {
                        autoLoadMore();
                    }
                }
                return true;
            default:
                return mDragging != 0;
        }
    }
}
