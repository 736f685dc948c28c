package com.yn.ynlive.widget.emoje;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yn.ynlive.mvp.viewmodel.EmoJeBean;
import com.yn.ynlive.util.VerticalImageSpan;

/**
 * The chat input with emoticons. An emoticon is kept in the text as its token {@code [code]} (what
 * is sent and what the chat adapters parse) and shown as its picture once Glide has loaded it.
 * {@link #deleteEmoJeClick()} is the panel's backspace: it removes a whole token at the cursor, or
 * one character. Text changes are also reported to an {@link OnTextChangedListener}.
 */
public class EmoticonEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text, int start, int before, int count);
    }

    /** Marks a token while its picture loads, so the span lands on it even if the text moved. */
    private static final class PendingToken {
        final String token;

        PendingToken(String token) {
            this.token = token;
        }
    }

    private OnTextChangedListener mOnTextChangedListener;

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from TextView's constructor too, before this class's fields are set.
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    /** Inserts {@code [code]} at the cursor (replacing a selection); null or code-less does nothing. */
    public void itemEmoJeClick(EmoJeBean emoJeBean) {
        if (emoJeBean == null || emoJeBean.getCode() == null) {
            return;
        }
        final String token = "[" + emoJeBean.getCode() + "]";
        final Editable editable = getText();
        if (editable == null) {
            return;
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        editable.replace(start, end, token);
        int tokenEnd = start + token.length();
        if (editable.length() < tokenEnd || !token.contentEquals(editable.subSequence(start, tokenEnd))) {
            return; // an InputFilter (e.g. maxLength) cut it
        }
        setSelection(tokenEnd);
        final PendingToken marker = new PendingToken(token);
        editable.setSpan(marker, start, tokenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String image = emoJeBean.getImage();
        if (image == null || image.isEmpty()) {
            editable.removeSpan(marker);
            return;
        }
        final int size = Math.round(getTextSize() * 1.4f);
        try {
            Glide.with(getContext()).load(image).into(new SimpleTarget<Drawable>(size, size) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    attachImage(marker, resource, size);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    Editable text = getText();
                    if (text != null) {
                        text.removeSpan(marker);
                    }
                }
            });
        } catch (IllegalArgumentException destroyedActivity) {
            editable.removeSpan(marker);
        }
    }

    private void attachImage(PendingToken marker, Drawable drawable, int size) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = text.getSpanStart(marker);
        int end = text.getSpanEnd(marker);
        text.removeSpan(marker);
        if (start < 0 || end <= start || !marker.token.contentEquals(text.subSequence(start, end))) {
            return; // the token was edited away meanwhile
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            w = Math.round(size * (float) w / h);
        } else {
            w = size;
        }
        drawable.setBounds(0, 0, w, size);
        text.setSpan(new VerticalImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Backspace: deletes the selection, else a whole {@code [..]} token ending at the cursor,
     * else the character (or surrogate pair) before the cursor.
     */
    public void deleteEmoJeClick() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart < 0) {
            selStart = selEnd = text.length();
        }
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        if (start != end) {
            text.delete(start, end);
            return;
        }
        if (start == 0) {
            return;
        }
        int from = start - 1;
        if (text.charAt(from) == ']') {
            int open = lastIndexOf(text, '[', from - 1);
            if (open >= 0 && lastIndexOf(text, ']', from - 1) < open) {
                from = open;
            }
        } else if (from > 0 && Character.isLowSurrogate(text.charAt(from))
                && Character.isHighSurrogate(text.charAt(from - 1))) {
            from--;
        }
        // Spans wholly inside the deleted range (the picture) go with it.
        for (VerticalImageSpan span : text.getSpans(from, start, VerticalImageSpan.class)) {
            if (text.getSpanStart(span) >= from && text.getSpanEnd(span) <= start) {
                text.removeSpan(span);
            }
        }
        text.delete(from, start);
    }

    private static int lastIndexOf(CharSequence s, char c, int from) {
        for (int i = from; i >= 0; i--) {
            if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
