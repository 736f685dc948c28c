// Stand-in for the app's fork of MPAndroidChart 2.x (com.github.mikephil.charting.mychart; not
// served by the registries here), written from the app's calls: the line chart with a left and
// a right y axis over one scale, x labels at chosen indexes, and left/right/bottom markers at the
// highlighted point. It keeps everything the app sets and draws it plainly: border, grid, axis
// labels, limit lines, the lines (filled when asked), the highlight and its markers. No zoom.
package com.github.mikephil.charting.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class MyLineChart extends Chart<LineData> {

    protected MyXAxis mXAxis;
    protected MyYAxis mAxisLeft;
    protected MyYAxis mAxisRight;
    protected boolean mScaleEnabled = true;
    protected boolean mDrawBorders;
    /** In dp. */
    protected float mBorderWidth = 1f;
    protected int mBorderColor = Color.BLACK;
    protected MyLeftMarkerView mLeftMarker;
    protected MyRightMarkerView mRightMarker;
    protected MyBottomMarkerView mBottomMarker;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new MyXAxis();
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new MyYAxis(YAxis.AxisDependency.RIGHT);
    }

    public MyXAxis getXAxis() {
        return mXAxis;
    }

    public MyYAxis getAxisLeft() {
        return mAxisLeft;
    }

    public MyYAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The flag is only stored, because nothing here zooms; in MPAndroidChart's BarLineChartBase
     * this turns pinch scaling of both axes on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        this.mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.mDrawBorders = enabled;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
    }

    /** The fork's three markers of the highlighted point. */
    public void setMarker(MyLeftMarkerView left, MyRightMarkerView right, MyBottomMarkerView bottom) {
        this.mLeftMarker = left;
        this.mRightMarker = right;
        this.mBottomMarker = bottom;
    }

    @Override
    public void setData(LineData data) {
        super.setData(data);
        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {
        float top = dp(4);
        float bottom = dp(2);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            bottom += dp(mXAxis.getTextSize()) + dp(6);
        }
        float left = outsideLabelWidth(mAxisLeft);
        float right = outsideLabelWidth(mAxisRight);
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float outsideLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || axis.getPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return dp(1);
        }
        mPaint.setTextSize(dp(axis.getTextSize()));
        float[] range = yRange();
        float width = 0;
        if (range != null) {
            width = Math.max(mPaint.measureText(axis.getFormattedLabel(range[0])),
                    mPaint.measureText(axis.getFormattedLabel(range[1])));
        }
        return width + dp(6);
    }

    /** [min, max] of the drawn scale (data and left limit lines, 10% room each side), or null. */
    private float[] yRange() {
        if (mData == null) {
            return null;
        }
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (Float.isNaN(min) || Float.isNaN(max)) {
            return null;
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        float span = max - min;
        if (span == 0) {
            span = Math.abs(max) > 0 ? Math.abs(max) * 0.02f : 1f;
        }
        return new float[]{min - span * 0.1f, max + span * 0.1f};
    }

    private float xPos(int index, RectF rect) {
        int slots = getXSlotCount();
        if (slots <= 1) {
            return rect.left;
        }
        return rect.left + index * rect.width() / (slots - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateOffsets();
        RectF rect = mViewPortHandler.getContentRect();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        float[] range = yRange();
        if (range != null) {
            drawYAxes(canvas, rect, range);
        }
        drawXAxis(canvas, rect);
        if (range != null) {
            drawLines(canvas, rect, range);
            drawLimitLines(canvas, rect, range);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(dp(mBorderWidth));
            canvas.drawRect(rect, mPaint);
        }
        if (range != null) {
            drawHighlight(canvas, rect, range);
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(9));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(4), getHeight() - dp(4), mPaint);
        }
    }

    private void drawYAxes(Canvas canvas, RectF rect, float[] range) {
        // Grid lines come from the left axis alone, and neither y axis line is drawn;
        // MPAndroidChart 2.x draws grid and axis lines for each y axis that has them enabled.
        int count = mAxisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPos(value, range, rect);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                gridPaint(mAxisLeft.getGridColor(), mAxisLeft.getGridDashPathEffect() != null ? mAxisLeft.getGridDashPathEffect() : null);
                canvas.drawLine(rect.left, y, rect.right, y, mPaint);
            }
        }
        drawYLabels(canvas, rect, range, mAxisLeft, true);
        drawYLabels(canvas, rect, range, mAxisRight, false);
    }

    private void drawYLabels(Canvas canvas, RectF rect, float[] range, YAxis axis, boolean left) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        boolean inside = axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        float x;
        if (left) {
            mPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = inside ? rect.left + dp(3) : rect.left - dp(3);
        } else {
            mPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = inside ? rect.right - dp(3) : rect.right + dp(3);
        }
        // Labels are always spread evenly over the whole range, as if forced; MPAndroidChart 2.x
        // without force picks rounded steps instead.
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPos(value, range, rect);
            // inside the chart the label sits above its line, except the top one below it
            float baseline = i == count - 1 ? y + dp(axis.getTextSize()) + dp(1) : y - dp(2);
            canvas.drawText(axis.getFormattedLabel(value), x, baseline, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF rect) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        SparseArray<String> labels = mXAxis.getXLabels();
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        for (int i = 0; i < labels.size(); i++) {
            int index = labels.keyAt(i);
            float x = xPos(index, rect);
            if (mXAxis.isDrawGridLinesEnabled()) {
                gridPaint(mXAxis.getGridColor(), mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, rect.top, x, rect.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled() && labels.valueAt(i) != null) {
                String text = labels.valueAt(i);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setColor(mXAxis.getTextColor());
                float half = mPaint.measureText(text) / 2;
                float cx = Math.max(rect.left + half, Math.min(rect.right - half, x));
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Labels sit under the content whatever the axis position; MPAndroidChart 2.x puts
                // them above it for TOP, its default, and on both sides for BOTH_SIDED.
                canvas.drawText(text, cx, rect.bottom + dp(mXAxis.getTextSize()) + dp(3), mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            gridPaint(mXAxis.getAxisLineColor(), null);
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, mPaint);
        }
    }

    private void gridPaint(int color, android.graphics.PathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(color);
        mPaint.setPathEffect(effect);
    }

    private void drawLines(Canvas canvas, RectF rect, float[] range) {
        List<ILineDataSet> sets = mData.getDataSets();
        for (ILineDataSet set : sets) {
            mPath.reset();
            boolean started = false;
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (Float.isNaN(entry.getVal())) {
                    continue;
                }
                float x = xPos(entry.getXIndex(), rect);
                float y = yPos(entry.getVal(), range, rect);
                if (!started) {
                    mPath.moveTo(x, y);
                    firstX = x;
                    started = true;
                } else {
                    mPath.lineTo(x, y);
                }
                lastX = x;
            }
            if (!started) {
                continue;
            }
            mPaint.setPathEffect(null);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(mPath);
                fill.lineTo(lastX, rect.bottom);
                fill.lineTo(firstX, rect.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                // The fill takes the line colour at alpha 0x40; MPAndroidChart 2.x fills with the
                // set's separate fill colour at its fill alpha, 85 by default.
                mPaint.setColor((set.getColor() & 0x00FFFFFF) | 0x40000000);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(set.getColor());
            // No entry circles or value texts are drawn, though MPAndroidChart 2.x draws both by
            // default, the circles at getCircleRadius.
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, RectF rect, float[] range) {
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = yPos(line.getLimit(), range, rect);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            mPaint.setColor(line.getLineColor());
            mPaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(rect.left, y, rect.right, y, mPaint);
            String label = line.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(dp(line.getTextSize()));
            boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
            mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = right ? rect.right - dp(4) : rect.left + dp(4);
            float baseline = top ? y - dp(3) : y + dp(line.getTextSize()) + dp(2);
            canvas.drawText(label, x, baseline, mPaint);
        }
    }

    private void drawHighlight(Canvas canvas, RectF rect, float[] range) {
        ILineDataSet set = mData.getDataSetByIndex(0);
        if (mHighlightIndex < 0 || set == null || mHighlightIndex >= set.getEntryCount()) {
            return;
        }
        Entry entry = set.getEntryForIndex(mHighlightIndex);
        float x = xPos(entry.getXIndex(), rect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.8f));
        mPaint.setPathEffect(null);
        mPaint.setColor(set.getHighLightColor());
        canvas.drawLine(x, rect.top, x, rect.bottom, mPaint);
        if (Float.isNaN(entry.getVal())) {
            return;
        }
        float y = yPos(entry.getVal(), range, rect);
        canvas.drawLine(rect.left, y, rect.right, y, mPaint);
        if (mLeftMarker != null) {
            mLeftMarker.refreshContent(mAxisLeft.getFormattedLabel(entry.getVal()));
            drawMarker(canvas, mLeftMarker, rect.left, y - mLeftMarker.getHeight() / 2f, rect);
        }
        if (mRightMarker != null) {
            mRightMarker.refreshContent(mAxisRight.getFormattedLabel(entry.getVal()));
            drawMarker(canvas, mRightMarker, rect.right - mRightMarker.getWidth(), y - mRightMarker.getHeight() / 2f, rect);
        }
        List<String> xVals = mData.getXVals();
        if (mBottomMarker != null && mHighlightIndex < xVals.size()) {
            mBottomMarker.refreshContent(xVals.get(mHighlightIndex));
            drawMarker(canvas, mBottomMarker, x - mBottomMarker.getWidth() / 2f, rect.bottom, rect);
        }
    }

    private void drawMarker(Canvas canvas, MarkerView marker, float left, float top, RectF rect) {
        float x = Math.max(rect.left, Math.min(rect.right - marker.getWidth(), left));
        float y = Math.max(0, Math.min(getHeight() - marker.getHeight(), top));
        int save = canvas.save();
        canvas.translate(x, y);
        marker.draw(canvas);
        canvas.restoreToCount(save);
    }
}
