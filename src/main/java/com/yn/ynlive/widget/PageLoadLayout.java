/*
 * Shows one overlay at a time on top of this FrameLayout's content: a spinner or progress page
 * while loading, a failure page with a reload button, a reminder page or a custom view, and none
 * once loading completes. Each show method first calls removeCurrentView to detach the previous
 * overlay. It then inflates the new one into this layout, copies the layout's own background onto
 * it, records the matching PAGE_STATUS and makes the overlay swallow touches. viewCurrent is the
 * shared state linking these steps, and ReLoadListener receives clicks on the failure page's
 * reload button.
 */
package com.yn.ynlive.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yn.ynlive.R;
import com.yn.ynlive.util.ViewUtil;
import com.yn.ynlive.util.http.NetHelper;

/**
 * 容器页面。进入后加载，加载完成后显示内容界面，否则显示加载界面或者错误界面
 */

public class PageLoadLayout extends FrameLayout {

    public static String Tag = "PageLoadLayout";
    /**
     * Read when the reload button is clicked, not when the failure page is built, so a listener
     * set after onFailure still gets the click; while it is null, clicks do nothing.
     */
    private ReLoadListener mReLoadListener;

    public void setReLoadListener(ReLoadListener mReLoadListener) {
        this.mReLoadListener = mReLoadListener;
    }

    public enum PAGE_STATUS {
        WAIT,
        FAILURE,
        CUSTOMIZE,
        REMIND,
        COMPLETE
    }

    /**
     * Null until the first show method or onComplete runs; each of those sets it, so it mirrors
     * the overlay shown last.
     */
    private PAGE_STATUS pageStatus;

    public PAGE_STATUS getPageStatus() {
        return pageStatus;
    }

    public PageLoadLayout(@NonNull Context context) {
        this(context, null);
    }

    public PageLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super has applied the XML attributes, so the captured background is the one
        // declared on this layout.
        initAttribute(attrs);

        // The default tag is the class simple name and the id falls back to R.id.page_load, but
        // only when XML gave neither.
        if (getTag() == null) {
            setTag(getClass().getSimpleName());
        }
        if (getId() == View.NO_ID) {
            setId(R.id.page_load);
        }
    }

    private Drawable waitBg;

    private void initAttribute(AttributeSet attrs) {
        // Kept so each built-in overlay can reuse it; when no background is declared it stays null
        // and overlays keep the background from their own layout.
        waitBg = getBackground();
    }

    /**
     * 加载界面
     */
    public void onWait() {
        onWait(0, 0);
    }

    /**
     * @param text  描述
     * @param image 图片
     */
    public void onWait(int text, int image) {
        removeCurrentView();
        viewCurrent = ViewUtil.inflate(getContext(), R.layout.view_page_wait, this);
        if (waitBg != null) {
            viewCurrent.setBackground(waitBg);
        }
        AVLoadingIndicatorView avl = viewCurrent.findViewById(R.id.page_wait_load);
        avl.show();
        pageStatus = PAGE_STATUS.WAIT;
        enableInterceptTouch();
    }

    /**
     * 加载界面
     */
    public void onProgressBarWait() {
        onProgressBarWait(0, 0);
    }

    /**
     * @param text  描述
     * @param image 图片
     */
    public void onProgressBarWait(int text, int image) {
        removeCurrentView();
        viewCurrent = ViewUtil.inflate(getContext(), R.layout.view_page_wait2, this);
        if (waitBg != null) {
            viewCurrent.setBackground(waitBg);
        }
        pageStatus = PAGE_STATUS.WAIT;
        enableInterceptTouch();
    }

    /**
     * 错误界面
     */
    public void onFailure() {
        onFailure(0, 0);
    }

    /**
     * @param text  描述
     * @param image 图片
     */
    public void onFailure(int text, int image) {
        removeCurrentView();
        viewCurrent = ViewUtil.inflate(getContext(), R.layout.view_page_failure, this);
        if (waitBg != null) {
            viewCurrent.setBackground(waitBg);
        }
        // With networking off, the no-network text and icon replace whatever the caller passed, so
        // onFailure(someText, 0) still shows the no-network tip.
        if (!NetHelper.INSTANCE.getNetEnabled()) {
            text = R.string.no_network_tip;
            image = R.mipmap.icon_failure_net;
        }
        // 0 and -1 both mean no override, leaving the image and text from view_page_failure as
        // inflated.
        if (image != 0 && image != -1) {
            ImageView icon = viewCurrent.findViewById(R.id.failure_image);
            icon.setImageResource(image);
        }

        if (text != 0 && text != -1) {
            TextView textView = viewCurrent.findViewById(R.id.failure_text);
            textView.setText(getResources().getString(text));
        }

        TextView reLoad = viewCurrent.findViewById(R.id.failure_btn_reload);
        reLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReLoadListener != null) {
                    mReLoadListener.onReLoad();
                }
            }
        });
        pageStatus = PAGE_STATUS.FAILURE;
        enableInterceptTouch();
    }


    /**
     * @param text  描述
     * @param image 图片
     */
    public void onFailure(String text, int image) {
        removeCurrentView();
        viewCurrent = ViewUtil.inflate(getContext(), R.layout.view_page_failure, this);
        if (waitBg != null) {
            viewCurrent.setBackground(waitBg);
        }
        // Same no-network override as the int overload, with the tip string resolved here.
        if (!NetHelper.INSTANCE.getNetEnabled()) {
            text = getResources().getString(R.string.no_network_tip);
            image = R.mipmap.icon_failure_net;
        }
        if (image != 0 && image != -1) {
            ImageView icon = viewCurrent.findViewById(R.id.failure_image);
            icon.setImageResource(image);
        }

        // Null or empty text leaves the layout's default failure text in place.
        if (text != null && !"".equals(text)) {
            TextView textView = viewCurrent.findViewById(R.id.failure_text);
            textView.setText(text);
        }
        TextView reLoad = viewCurrent.findViewById(R.id.failure_btn_reload);
        reLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReLoadListener != null) {
                    mReLoadListener.onReLoad();
                }
            }
        });
        pageStatus = PAGE_STATUS.FAILURE;
        enableInterceptTouch();
    }


    /**
     * 完成加载，去掉所有加载界面
     */
    public void onComplete() {
        // No new overlay is inflated, so the content beneath is uncovered and touches reach it
        // again.
        pageStatus = PAGE_STATUS.COMPLETE;
        removeCurrentView();
    }

    public void onCustomizeView(int layoutRes) {
        removeCurrentView();
        // layoutRes is inflated as it is, without copying waitBg onto it as the built-in pages do.
        viewCurrent = ViewUtil.inflate(getContext(), layoutRes, this);
        pageStatus = PAGE_STATUS.CUSTOMIZE;
        enableInterceptTouch();
    }

    public void onCustomizeView(View view) {
        removeCurrentView();
        // The passed view becomes the one getViewCurrent returns and the one removeCurrentView
        // detaches on the next state change.
        viewCurrent = view;
        pageStatus = PAGE_STATUS.CUSTOMIZE;
        enableInterceptTouch();
    }

    public void onRemindView1(CharSequence text, int image) {
        onRemindView1(text, image, null, null);
    }

    /**
     * @param text  描述
     * @param image 图片
     */
    public void onRemindView1(CharSequence text, int image, String textNext, OnClickListener listener) {
        removeCurrentView();
        viewCurrent = ViewUtil.inflate(getContext(), R.layout.view_page_remind1, this);
        if (waitBg != null) {
            viewCurrent.setBackground(waitBg);
        }
        ImageView iconRemind = viewCurrent.findViewById(R.id.page_remind1_icon);
        TextView tipRemind = viewCurrent.findViewById(R.id.page_remind1_tip);
        if (image != 0 && image != -1) {
            iconRemind.setImageResource(image);
        }
        tipRemind.setText(text);
        TextView next = viewCurrent.findViewById(R.id.page_remind1_next);
        // The action button shows only when textNext is non-empty; the two-argument overload
        // passes null, so it always hides the button.
        if (!TextUtils.isEmpty(textNext)) {
            next.setText(textNext);
            next.setVisibility(VISIBLE);
            next.setOnClickListener(listener);
        } else {
            next.setVisibility(GONE);
        }

        pageStatus = PAGE_STATUS.REMIND;
        enableInterceptTouch();
    }

    private void removeCurrentView() {
        if (viewCurrent != null) {
            // Any view tagged "load" is cast to AVLoadingIndicatorView, so that tag must only sit
            // on that type; it is hidden before the page leaves the layout.
            View avi = viewCurrent.findViewWithTag("load");
            if (avi != null) {
                AVLoadingIndicatorView avl = (AVLoadingIndicatorView) avi;
                avl.hide();
            }
            // viewCurrent is not cleared, so after onComplete it still refers to the removed view
            // until the next show method replaces it.
            removeView(viewCurrent);
        }
    }

    /**
     * 加载时应屏蔽下层view的点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void enableInterceptTouch() {
        // Returning true consumes every touch on the overlay, so taps cannot reach the views under
        // it; viewCurrent must already be set when this runs.
        viewCurrent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private View viewCurrent;

    public View getViewCurrent() {
        return viewCurrent;
    }

    public interface ReLoadListener {
        void onReLoad();
    }
}
