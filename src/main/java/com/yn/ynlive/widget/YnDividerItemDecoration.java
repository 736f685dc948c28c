package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;

import com.yn.ynlive.R;

/**
 * The support DividerItemDecoration with the app's divider: a 1px line in
 * {@code widgets_divider} (between rows for VERTICAL, between columns for HORIZONTAL).
 */
public class YnDividerItemDecoration extends DividerItemDecoration {

    public YnDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.RECTANGLE);
        line.setColor(context.getResources().getColor(R.color.widgets_divider));
        line.setSize(1, 1);
        setDrawable(line);
    }
}
