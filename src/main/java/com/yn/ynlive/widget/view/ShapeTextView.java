/*
 * Gives a text view a background built from its custom XML attributes: either a supplied drawable,
 * or a GradientDrawable with a corner radius, stroke and fill colour. The two shorter constructors
 * chain into the three-argument one, so the attributes are parsed in one place.
 */
package com.yn.ynlive.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.yn.ynlive.R;

public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When the one-argument constructor passes a null attrs, nothing is set here and the
        // defaults below apply, giving a transparent background.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        int corner = a.getDimensionPixelSize(R.styleable.ShapeTextView_cornerRadius, 0);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_strokeWidth, 0);
        Drawable drawable = a.getDrawable(R.styleable.ShapeTextView_drawable);
        // Colours are read as strings and parsed with Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse.
        String strokeColor = a.getString(R.styleable.ShapeTextView_strokeColor);
        String solidColor = a.getString(R.styleable.ShapeTextView_bgSolidColor);
        // Every attribute is read before recycle, because the TypedArray must not be used
        // afterwards.
        a.recycle();

        //默认背景
        if (null == drawable) {
            int defaultColor = Color.TRANSPARENT;
            if (strokeColor != null) {
                defaultColor = Color.parseColor(strokeColor);
            }
            int defaultSolidColor = Color.TRANSPARENT;
            if (solidColor != null) {
                defaultSolidColor = Color.parseColor(solidColor);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(defaultSolidColor);
            // Dimensions are already in pixels, so a radius of 4dp at density 2 becomes 8.
            gradientDrawable.setCornerRadius(corner);
            gradientDrawable.setStroke(strokeWidth, defaultColor);
            setBackgroundDrawable(gradientDrawable);
        } else {
            // A supplied drawable wins, and the corner, stroke and colour attributes are then
            // ignored.
            setBackgroundDrawable(drawable);
        }
    }
}
