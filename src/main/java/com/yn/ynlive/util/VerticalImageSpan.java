package com.yn.ynlive.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line (ImageSpan aligns to the bottom or baseline). The
 * drawable's bounds must be set by the caller; lines grow to fit an image taller than the text.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            // Centre the image on the font's box, widening the line when the image is taller.
            int centerY = pfm.ascent + fontHeight / 2;
            int top = centerY - drHeight / 2;
            int bottom = top + drHeight;
            fm.ascent = Math.min(pfm.ascent, top);
            fm.top = Math.min(pfm.top, top);
            fm.descent = Math.max(pfm.descent, bottom);
            fm.bottom = Math.max(pfm.bottom, bottom);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline: the font box runs from y + ascent to y + descent.
        int fontCenter = y + (fm.ascent + fm.descent) / 2;
        int transY = fontCenter - (d.getBounds().bottom - d.getBounds().top) / 2 - d.getBounds().top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
