package com.yn.ynlive.widget.emoje;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for chat text with emoticon image spans. It is also the {@link Drawable.Callback}
 * of the animated GIFs in those spans (adapters set {@code gif.setCallback(textView)}): a GIF
 * frame change redraws the text, and the GIF's scheduling runs on this view's thread.
 */
public class EmoticonTextView extends TextView {

    public EmoticonTextView(Context context) {
        super(context);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // TextView only redraws for its own compound drawables; span drawables need a full redraw.
        if (verifyDrawable(drawable)) {
            super.invalidateDrawable(drawable);
        } else {
            invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (verifyDrawable(who)) {
            super.scheduleDrawable(who, what, when);
        } else {
            postDelayed(what, Math.max(0, when - SystemClock.uptimeMillis()));
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (verifyDrawable(who)) {
            super.unscheduleDrawable(who, what);
        } else {
            removeCallbacks(what);
        }
    }
}
