/*
 * Shows text that can collapse to a set number of lines or expand, and bolds each 【…】 run.
 * setDisplayText stores the text and callback, and setExpanded flips the state and requests
 * layout. onMeasure does the work: it lays out the stored text at the available width, picks the
 * line limit from the state, and re-applies the text if the shown text differs. It then reports
 * fit, collapse or expand to the callback and sets the height to the summed line heights.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandTextView extends AppCompatTextView {

    /**
     * Shared with onMeasure: the expansion state, the callback and the full unspanned text it lays
     * out.
     */
    boolean mExpanded = false;
    Callback mCallback;
    String mText = "";
    /**
     * Line count above which the text counts as collapsible; default 4.
     */
    int maxLineCount=4;
    final String ellipsizeText = "...";
    private int width = -1;
    public interface Callback {
        /**
         * 正文没有缩小过
         */
        void onFit();

        /**
         * 正文缩小状态
         */
        void onCollapse();

        /**
         * 正文扩大状态
         */
        void onExpand();
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the stored text, not the displayed text, over the content width between
        // paddings with 1.2 line spacing; this layout alone decides the line count and the height.
        StaticLayout staticLayout = new StaticLayout(mText,getPaint(),getMeasuredWidth()-getPaddingLeft()-getPaddingRight(), Layout.Alignment.ALIGN_CENTER,1.2F,0.0F,true);
        final int lines = staticLayout.getLineCount();
        // Number of laid-out lines whose heights make up the measured height.
        int renderCount = lines;
        // Only text longer than maxLineCount lines can collapse or expand; shorter text always
        // reports onFit.
        if (lines > maxLineCount) {
            if (mExpanded) {
                // 展开
                // Text and line limit are set only when they change, since each set requests
                // another layout pass.
                if (!TextUtils.equals(getText(), mText)) setTextContent(mText);
                setEllipsize(TextUtils.TruncateAt.END);
                if (getMaxLines() != 100) setMaxLines(100);
                // Callbacks fire on every measure pass, so each can run more than once for the
                // same state.
                if (mCallback != null) {
                    mCallback.onExpand();
                }
            } else {
                // 折叠
                renderCount = maxLineCount;
                setEllipsize(TextUtils.TruncateAt.END);
                if (getMaxLines() != maxLineCount) setMaxLines(maxLineCount);

                if (!TextUtils.equals(getText(), mText)) setTextContent(mText);
                if (mCallback != null) {
                    mCallback.onCollapse();
                }
            }
        } else {
            if (!TextUtils.equals(getText(), mText)) setTextContent(mText);
            if (mCallback != null) {
                mCallback.onFit();
            }
        }
        int heightSize = 0;
        //计算所有行高
        for (int i =0;i<renderCount;i++) {
            Rect bounds = new Rect();
            staticLayout.getLineBounds(i, bounds);
            heightSize += bounds.height();
        }

        heightSize += getPaddingTop() + getPaddingBottom();
        // Keeps the width chosen by the superclass and overrides only the height.
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

    /**
     * 设置文本内容
     *
     * Callback 用于ExpandTextView 具有扩展的要显示的文本，有回调函数进行额外操作
     * @param text：文本内容
     * @param callback：回调
     */
    public void setDisplayText(String text, Callback callback) {
        // Stored for onMeasure, which re-applies it on a measure pass where the shown text differs.
        mText = text;
        mCallback = callback;
        // Replaces any earlier callback; a null callback just turns notifications off.
        setTextContent(text);
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setTextContent(CharSequence text) {
        if (text == null) {
            super.setText("");
            return;
        }
        SpannableString span = new SpannableString(text);
        // Each run from 【 to the first following 】 is shown in bold.
        String regex = "\\【[^】]+\\】";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        // Each match gets its own span object, and the exclusive flags keep text inserted at a
        // match's edges from being bolded.
        while (matcher.find()) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            span.setSpan(styleSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(span);
        invalidate();
    }

    /**
     * 正文是否扩大
     *
     * @param expand 是否扩大
     */
    public void setExpanded(boolean expand) {
        mExpanded = expand;
        requestLayout();//触发onMeasure
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        // Does not request layout, so the new limit applies at the next measure pass.
        this.maxLineCount = maxLineCount;
    }
}
