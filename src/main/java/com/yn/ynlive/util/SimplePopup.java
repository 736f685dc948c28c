/*
 * The constructor moves the content into mRoot, a dim FrameLayout that the PopupWindow fills; the
 * window is created on the first show and reused after that. show sizes and places the window, and
 * then animateIn fades the layer in and slides the sheet up. dismiss first slides the sheet out
 * and closes the window afterwards, while mDismissing keeps out further dismiss calls until the
 * window's own dismiss listener clears it and tells OnPopupListener. The back key goes through
 * PopupWindow's own dismiss, so it closes the window without the slide but still reaches the
 * listener.
 */
package com.yn.ynlive.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A bottom sheet over a dimmed activity: the content view sits at the bottom of a translucent
 * full-window layer, slides up when shown and down when dismissed. A tap on the dim layer or the
 * back key dismisses it. With {@link #setLeakOutActionBar(boolean)} true the layer leaves the
 * status bar and the action bar (toolbar height) uncovered.
 */
public class SimplePopup {

    /**
     * Called once for each close, from the window's dismiss listener, however the window was
     * closed.
     */
    public interface OnPopupListener {
        void onDismiss();
    }

    /**
     * ARGB colour of the layer behind the sheet; its alpha byte 0x80 lets about half of the
     * activity show through.
     */
    private static final int DIM_COLOR = 0x80000000;
    /**
     * Length of every fade and slide. dismiss also waits ANIM_MS + 100 = 300 ms before it forces
     * the window shut.
     */
    private static final long ANIM_MS = 200;

    private final Activity mActivity;
    private final View mContent;
    private final FrameLayout mRoot;
    private PopupWindow mPopupWindow;
    private boolean mLeakOutActionBar = false;
    private OnPopupListener mListener;
    /**
     * True from the start of a dismiss until the window's dismiss listener runs. It blocks
     * repeated dismisses and tells the delayed fallback whether it is still needed.
     */
    private boolean mDismissing = false;

    public SimplePopup(Activity activity, View content) {
        this.mActivity = activity;
        this.mContent = content;
        // The layer is built once and reused on every show. Its click listener fires only for taps
        // on the dim area, because the clickable content consumes taps on itself.
        mRoot = new FrameLayout(activity);
        mRoot.setBackgroundColor(DIM_COLOR);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (content != null) {
            // addView throws for a view that still has a parent, so the content is detached from
            // any old parent first.
            ViewParent old = content.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(content);
            }
            // Taps on the sheet itself must not reach the dim layer's dismiss.
            content.setClickable(true);
            // Full width, its own height, pinned to the bottom of the layer.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mRoot.addView(content, lp);
        }
    }

    public void setLeakOutActionBar(boolean leakOut) {
        mLeakOutActionBar = leakOut;
    }

    public void setOnPopupListener(OnPopupListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing() || isShowing()) {
            return;
        }
        View decor = mActivity.getWindow().getDecorView();
        // Created on the first show only. Passing true for focusable is what lets the window
        // receive the back key.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The transparent drawable is there only so PopupWindow handles the back key and
            // outside touches; the visible dim comes from mRoot.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            // With clipping off, the window is placed without being clamped to the screen bounds.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Reset here too, so a close by the back key or an outside touch leaves the
                    // popup ready to dismiss again after the next show.
                    mDismissing = false;
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }
            });
        }
        // topInset is measured only when leak-out is on. A result of 0 takes the else branch: a
        // full-window layer placed at the top left.
        int top = mLeakOutActionBar ? topInset(decor) : 0;
        if (top > 0) {
            Rect frame = new Rect();
            decor.getWindowVisibleDisplayFrame(frame);
            // Example: status bar 72 + action bar 168 gives top 240; with a frame bottom of 1920
            // the height is 1680, and pinned to the bottom the layer starts just below the action
            // bar. A frame bottom of 0 falls back to the decor height.
            int height = (frame.bottom > 0 ? frame.bottom : decor.getHeight()) - top;
            // A height of zero or less falls back to MATCH_PARENT, so the window never gets an
            // empty or negative size.
            mPopupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        }
        mDismissing = false;
        // Runs after showAtLocation, so the views are already attached to the window when they
        // animate.
        animateIn();
    }

    /** Slides the sheet down, then closes the window. */
    public void dismiss() {
        // Returns while a slide-out is running, so repeated taps start only one.
        if (!isShowing() || mDismissing) {
            return;
        }
        mDismissing = true;
        // Without content there is nothing to slide, so the window closes at once.
        if (mContent == null) {
            mPopupWindow.dismiss();
            return;
        }
        // Moves the sheet from its place (0) down by its own full height (1), out of view below
        // the layer.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slide.setDuration(ANIM_MS);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close is posted instead of done inside onAnimationEnd, and the isShowing
                // check skips it if the fallback has already closed the window.
                mContent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContent.startAnimation(slide);
        // If the animation never runs (view not drawn), still close after its duration.
        mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mDismissing is false again once the window has closed, even if it was shown
                // again within these 300 ms, so this fallback never closes a newer showing.
                if (mDismissing && mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        }, ANIM_MS + 100);
    }

    private void animateIn() {
        // The layer fades in from transparent while the sheet rises from one own height below its
        // place.
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(ANIM_MS);
        mRoot.startAnimation(fade);
        if (mContent != null) {
            TranslateAnimation slide = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            slide.setDuration(ANIM_MS);
            mContent.startAnimation(slide);
        }
    }

    /** Status bar height plus the theme's action bar height. */
    private int topInset(View decor) {
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is the status bar height while the bar is shown. A value of 0,
        // as in full screen or before layout, falls back to the resource value.
        int statusBar = frame.top;
        if (statusBar <= 0) {
            statusBar = SystemUtil.getStatusBarHeight(mActivity);
        }
        int actionBar = 0;
        // actionBarSize is read from the theme even when no action bar is shown. A theme without
        // it gives 0.
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            actionBar = a.getDimensionPixelSize(0, 0);
        } finally {
            // Recycled in finally, so the array is returned even if reading the dimension throws.
            a.recycle();
        }
        return statusBar + actionBar;
    }
}
