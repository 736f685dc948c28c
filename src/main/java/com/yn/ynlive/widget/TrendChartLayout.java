/*
 * Draws a line chart on a plain View. setData stores the points and the y range from a
 * HistoryChartBean, then requests a redraw. onDraw works out the whole layout again from the
 * view's current size on every pass. The plot's left edge is the widest y label plus 6dp, and its
 * top is two text heights down, which leaves room for the unit line. Three evenly spaced grid
 * lines carry the labels, and the points sit at equal x steps with y scaled linearly between min
 * and max.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.yn.ynlive.R;
import com.yn.ynlive.mvp.viewmodel.HistoryChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The trend of one calendar data series (CalendarDataActivity's header): the points of
 * {@code data.data} joined in their order, left to right, over a y axis from {@code y_axis.min} to
 * {@code y_axis.max} labelled at both ends and the middle, with {@code y_axis.unit} above it.
 */
public class TrendChartLayout extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setData puts an empty list here when the bean has none, so onDraw only needs the
     * isEmpty test.
     */
    private List<HistoryChartBean.DataBean> points = new ArrayList<>();
    private int min;
    private int max;
    private String unit = "";

    public TrendChartLayout(Context context) {
        this(context, null);
    }

    public TrendChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        linePaint.setColor(ContextCompat.getColor(context, R.color.theme_color1));
        gridPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
        textPaint.setColor(ContextCompat.getColor(context, R.color.font_color2));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setData(HistoryChartBean bean) {
        // The bean's list is kept by reference, so later changes to it show on the next redraw.
        points = bean.data == null || bean.data.data == null ? new ArrayList<HistoryChartBean.DataBean>() : bean.data.data;
        min = bean.y_axis.min;
        max = bean.y_axis.max;
        unit = bean.y_axis.unit == null ? "" : bean.y_axis.unit;
        invalidate();
    }

    /** The y labels from the top: max, middle, min. */
    private String[] yLabels() {
        // The middle label uses float division: min 0 and max 5 give 2.5, where int division would
        // give 2.
        return new String[]{label(max), label((max + min) / 2f), label(min)};
    }

    private static String label(float value) {
        // Whole values print without a fraction, so 50.0 gives "50" while 2.5 stays "2.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] labels = yLabels();
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(label));
        }
        float left = labelWidth + dp(6);
        float top = textPaint.getTextSize() * 2;
        float right = getWidth() - dp(8);
        float bottom = getHeight() - dp(8);
        canvas.drawText(unit, 0, textPaint.getTextSize(), textPaint);
        for (int i = 0; i < labels.length; i++) {
            // With three labels, i / 2 places the lines at top, midpoint and bottom, matching max,
            // middle and min.
            float y = top + (bottom - top) * i / (labels.length - 1);
            canvas.drawLine(left, y, right, y, gridPaint);
            // Adding a third of the text size to the baseline roughly centres each label on its
            // grid line.
            canvas.drawText(labels[i], 0, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (points.isEmpty()) {
            return;
        }
        // When max equals min, a range of 1 avoids dividing by zero and keeps y finite.
        float range = max == min ? 1 : max - min;
        // A single point gets step 0 and sits at the left edge; 5 points across a 400px plot are
        // 100px apart.
        float step = points.size() == 1 ? 0 : (right - left) / (points.size() - 1);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = left + step * i;
            // Example: min 0, max 100 and value 25 on a 200px-high plot put y 50px above bottom;
            // values outside min..max land outside the plot.
            float y = bottom - (float) (points.get(i).value - min) / range * (bottom - top);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private float dp(float value) {
        // Converts dp to pixels with the screen density, so 8dp at density 3 is 24px.
        return value * getResources().getDisplayMetrics().density;
    }
}
