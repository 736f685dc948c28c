/*
 * A text view that adds no behaviour of its own to AppCompatTextView; each of the three
 * constructors passes its arguments straight to the matching superclass constructor.
 */
package com.yn.ynlive.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarketTextView extends AppCompatTextView {

    public MarketTextView(Context context) {
        super(context);
    }

    public MarketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
