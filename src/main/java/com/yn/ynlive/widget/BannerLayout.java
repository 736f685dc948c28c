package com.yn.ynlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.ynlive.R;
import com.yn.ynlive.ui.global.GlideApp;
import com.yn.ynlive.ui.global.GlideRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per URL (loaded with GlideApp, centre-cropped), the current
 * page's title on a dark strip along the bottom, a dot per page at the bottom right. With more
 * than one page it loops and turns by itself every {@code bl_interval} ms (default 4000) while
 * it is on screen and not being touched. A tap on a page reports its index (0-based, in the
 * order of the URLs) to the {@link OnBannerItemClickListener}.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /** Pages on each side of the start when looping; enough that nobody swipes to an end. */
    private static final int LOOP_SPAN = 1000;

    private final ViewPager mPager;
    private final TextView mTitle;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mUrls = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final BannerAdapter mAdapter = new BannerAdapter();

    private OnBannerItemClickListener mListener;
    private int mDefaultImage;
    private boolean mHideTitle;
    private long mInterval = 4000;
    private boolean mAutoPlay = true;
    private boolean mTouching;
    private boolean mPlaying;
    private int mDotSelectedColor = Color.WHITE;
    private int mDotColor = 0x80FFFFFF;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            if (!mTouching && realCount() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout);
            mInterval = Math.max(1000, a.getInt(R.styleable.BannerLayout_bl_interval, (int) mInterval));
            mAutoPlay = a.getBoolean(R.styleable.BannerLayout_bl_auto_play, true);
            mDotSelectedColor = a.getColor(R.styleable.BannerLayout_bl_dot_selected_color, mDotSelectedColor);
            mDotColor = a.getColor(R.styleable.BannerLayout_bl_dot_color, mDotColor);
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;

        mPager = new ViewPager(context);
        mPager.setId(R.id.banner_layout_pager);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        int pad = (int) (10 * density);
        bottom.setPadding(pad, (int) (6 * density), pad, (int) (6 * density));

        mTitle = new TextView(context);
        mTitle.setId(R.id.banner_layout_title);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(14);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bottom.addView(mDots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(toReal(position));
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    /** Same as {@link #setViewUrls(List, List, int, boolean)} with no default image, titles shown. */
    public void setViewUrls(List<String> urls, List<String> titles) {
        setViewUrls(urls, titles, 0, false);
    }

    /**
     * Replaces the pages.
     *
     * @param urls         one image per page
     * @param titles       the page titles, by index (missing ones show no text)
     * @param defaultImage drawable shown while an image loads or when it fails; 0 for none
     * @param hideTitle    true hides the title strip's text (the dots stay)
     */
    public void setViewUrls(List<String> urls, List<String> titles, int defaultImage, boolean hideTitle) {
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        mDefaultImage = defaultImage;
        mHideTitle = hideTitle;
        mTitle.setVisibility(hideTitle ? View.INVISIBLE : View.VISIBLE);
        buildDots();
        mAdapter.notifyDataSetChanged();
        int n = realCount();
        mPager.setCurrentItem(n > 1 ? n * LOOP_SPAN : 0, false);
        showPage(0);
        restartAutoPlay();
    }

    /** Index (0-based, among the URLs) of the page on screen. */
    public int getCurrentPosition() {
        return toReal(mPager.getCurrentItem());
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        restartAutoPlay();
    }

    public void setInterval(long intervalMs) {
        mInterval = Math.max(1000, intervalMs);
        restartAutoPlay();
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    private int realCount() {
        return mUrls.size();
    }

    private int toReal(int position) {
        int n = realCount();
        return n == 0 ? 0 : position % n;
    }

    private void showPage(int real) {
        String title = real < mTitles.size() ? mTitles.get(real) : null;
        mTitle.setText(title == null ? "" : title);
        for (int i = 0; i < mDots.getChildCount(); i++) {
            View dot = mDots.getChildAt(i);
            GradientDrawable d = (GradientDrawable) dot.getBackground();
            d.setColor(i == real ? mDotSelectedColor : mDotColor);
        }
    }

    private void buildDots() {
        mDots.removeAllViews();
        int n = realCount();
        if (n <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        for (int i = 0; i < n; i++) {
            View dot = new View(getContext());
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(mDotColor);
            dot.setBackground(d);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = (int) (5 * density);
            mDots.addView(dot, lp);
        }
    }

    private void restartAutoPlay() {
        stopAutoPlay();
        if (mAutoPlay && realCount() > 1 && getWindowToken() != null && getVisibility() == VISIBLE) {
            mPlaying = true;
            mHandler.postDelayed(mTurn, mInterval);
        }
    }

    private void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mTurn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mPager == null) {
            return; // called from the super constructor
        }
        if (visibility == VISIBLE) {
            restartAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int n = realCount();
            return n > 1 ? n * LOOP_SPAN * 2 : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toReal(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(real);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = real < mUrls.size() ? mUrls.get(real) : null;
            try {
                GlideRequest<android.graphics.drawable.Drawable> request = GlideApp.with(container.getContext()).load(url);
                if (mDefaultImage != 0) {
                    request = request.placeholder(mDefaultImage).error(mDefaultImage);
                }
                request.into(image);
            } catch (IllegalArgumentException destroyedActivity) {
                // Glide refuses loads for a destroyed activity; the page stays empty.
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
