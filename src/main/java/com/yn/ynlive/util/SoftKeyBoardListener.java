package com.yn.ynlive.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching the height of the activity window's
 * visible frame on every global layout: a shrink of more than 200 px is a keyboard showing (the
 * height passed is the shrink), a growth of more than 200 px is it hiding. Needs a window that
 * resizes for the keyboard (adjustResize).
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private static final int THRESHOLD_PX = 200;

    private final View mRootView;
    /** Visible height at the last report; 0 before the first layout. */
    private int mRootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    public SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (visibleHeight <= 0) {
                    return;
                }
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                int diff = mRootViewVisibleHeight - visibleHeight;
                if (diff > THRESHOLD_PX) {
                    if (mListener != null) {
                        mListener.keyBoardShow(diff);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                } else if (-diff > THRESHOLD_PX) {
                    if (mListener != null) {
                        mListener.keyBoardHide(-diff);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        mListener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
