/*
 * A ConstraintLayout whose constructors delegate straight to the superclass and whose
 * onSizeChanged passes the sizes on to super, so it measures and places children as
 * ConstraintLayout does.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class SoftKeyConstraintLayout extends ConstraintLayout {
    public SoftKeyConstraintLayout(Context context) {
        super(context);
    }

    public SoftKeyConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private int[] mInsets = new int[4];

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
}
