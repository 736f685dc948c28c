package com.yn.ynlive.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow around one inflated view: {@link #createPopupView(int)} inflates the content,
 * {@link #setConfig(Config)} says how it looks, {@link #showAtLocation(View, int, int, int)} shows
 * it. While it is shown the activity's window is dimmed to {@link Config#alpha}; the dim is
 * undone when the popup goes, however it goes (dismiss(), back key, outside touch), and then the
 * {@link OnDismissListener} is told.
 * Java on purpose: Kotlin callers use both {@code isShowing} and {@code isShowing()}.
 */
public class PopupUtil {

    /** How the popup looks and behaves; fields are read when the popup is shown. */
    public static class Config {
        /** A touch outside the content dismisses the popup. */
        public boolean outsideTouchable = true;
        /** Alpha of the activity window while the popup shows (1 = no dimming). */
        public float alpha = 1f;
        /** Background colour of the popup window (behind the content). */
        public int bgColor = Color.TRANSPARENT;
        /** Window animation style resource; 0 keeps the platform's default. */
        public int animationStyle = 0;
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Config() {
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity mActivity;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private Config mConfig = new Config();
    private OnDismissListener mOnDismissListener;
    /** The window alpha before dimming, or -1 while not dimmed. */
    private float mAlphaBefore = -1f;

    public PopupUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Inflates the popup's content. The root's layout_* attributes are kept (it is inflated
     * against a throwaway FrameLayout), so its margins and size survive.
     */
    public View createPopupView(int layoutRes) {
        View view = LayoutInflater.from(mActivity).inflate(layoutRes, new FrameLayout(mActivity), false);
        setPopupView(view);
        return view;
    }

    /** Uses an already built view as the content. */
    public void setPopupView(View view) {
        mContentView = view;
        if (mPopupWindow != null) {
            mPopupWindow.setContentView(view);
        }
    }

    public View getPopupView() {
        return mContentView;
    }

    public void setConfig(Config config) {
        mConfig = config == null ? new Config() : config;
        if (mPopupWindow != null) {
            applyConfig(mPopupWindow);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Shows the popup over the activity window. {@code parent} only lends its window: a view that
     * is not attached (callers pass views of the popup itself) falls back to the activity's
     * decor view.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mContentView == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        PopupWindow popup = obtainPopup();
        applyConfig(popup);
        View anchor = parent;
        if (anchor == null || anchor.getWindowToken() == null) {
            anchor = mActivity.getWindow().getDecorView();
        }
        popup.showAtLocation(anchor, gravity, x, y);
        dimWindow(mConfig.alpha);
    }

    /** Shows the popup below {@code anchor} (PopupWindow.showAsDropDown). */
    public void showAsDropDown(View anchor, int x, int y) {
        if (mContentView == null || anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        PopupWindow popup = obtainPopup();
        applyConfig(popup);
        popup.showAsDropDown(anchor, x, y);
        dimWindow(mConfig.alpha);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            restoreWindow();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    private PopupWindow obtainPopup() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentView, mConfig.width, mConfig.height, true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindow();
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            });
        }
        return mPopupWindow;
    }

    private void applyConfig(PopupWindow popup) {
        popup.setWidth(mConfig.width);
        popup.setHeight(mConfig.height);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(mConfig.outsideTouchable);
        // A background drawable is what lets the back key and outside touches reach the popup.
        popup.setBackgroundDrawable(new ColorDrawable(mConfig.bgColor));
        if (mConfig.animationStyle != 0) {
            popup.setAnimationStyle(mConfig.animationStyle);
        }
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dimWindow(float alpha) {
        if (alpha <= 0f || alpha >= 1f) {
            return;
        }
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (mAlphaBefore < 0f) {
            mAlphaBefore = lp.alpha;
        }
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private void restoreWindow() {
        if (mAlphaBefore < 0f) {
            return;
        }
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = mAlphaBefore;
        window.setAttributes(lp);
        mAlphaBefore = -1f;
    }
}
