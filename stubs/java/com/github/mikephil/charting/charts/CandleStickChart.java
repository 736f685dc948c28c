// Stand-in for MPAndroidChart 2.x (not served by the registries here), written from the app's
// calls: the candlestick chart. It keeps what the app sets and draws it plainly: the left axis's
// grid and labels, the first and last x label, the limit lines, one candle per entry (wick from
// low to high, body from open to close, rising and falling colours) and the highlighted candle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

public class CandleStickChart extends Chart<CandleData> {

    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    @Override
    protected void calculateOffsets() {
        mViewPortHandler.restrainViewPort(dp(1), dp(4), dp(1), dp(mXAxis.getTextSize()) + dp(8));
    }

    /** [min, max] of lows, highs and limit lines, 10% room each side; null without data. */
    private float[] yRange() {
        if (mData == null || Float.isNaN(mData.getYMin())) {
            return null;
        }
        float min = mData.getYMin();
        float max = mData.getYMax();
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        float span = max - min == 0 ? 1f : max - min;
        return new float[]{min - span * 0.1f, max + span * 0.1f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library, this draws no description, no legend, no right axis and no x labels
        // between the first and the last, so those settings show nothing here.
        super.onDraw(canvas);
        calculateOffsets();
        RectF rect = mViewPortHandler.getContentRect();
        float[] range = yRange();
        if (range == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        int count = mAxisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPos(value, range, rect);
            mPaint.setColor(mAxisLeft.getGridColor());
            canvas.drawLine(rect.left, y, rect.right, y, mPaint);
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(mAxisLeft.getFormattedLabel(value), rect.left + dp(3), y - dp(2), mPaint);
        }
        CandleDataSet set = mData.getDataSetByIndex(0);
        int entries = set.getEntryCount();
        float slot = rect.width() / Math.max(entries, 1);
        for (int i = 0; i < entries; i++) {
            CandleEntry entry = set.getEntryForIndex(i);
            float x = rect.left + slot * (i + 0.5f);
            mPaint.setColor(entry.getClose() >= entry.getOpen() ? set.getIncreasingColor() : set.getDecreasingColor());
            canvas.drawLine(x, yPos(entry.getHigh(), range, rect), x, yPos(entry.getLow(), range, rect), mPaint);
            float top = yPos(Math.max(entry.getOpen(), entry.getClose()), range, rect);
            float bottom = Math.max(top + 1, yPos(Math.min(entry.getOpen(), entry.getClose()), range, rect));
            // Rising and falling bodies are both filled here, because the paint keeps its default
            // fill style. The library by default strokes rising bodies and fills falling ones.
            canvas.drawRect(x - slot * 0.35f, top, x + slot * 0.35f, bottom, mPaint);
            if (i == mHighlightIndex) {
                mPaint.setColor(set.getHighLightColor());
                // Only a vertical line marks the highlighted candle. The library also draws a
                // horizontal line through it by default.
                canvas.drawLine(x, rect.top, x, rect.bottom, mPaint);
            }
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = yPos(line.getLimit(), range, rect);
            mPaint.setColor(line.getLineColor());
            canvas.drawLine(rect.left, y, rect.right, y, mPaint);
        }
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        if (mData.getXValCount() > 0) {
            float baseline = rect.bottom + dp(mXAxis.getTextSize()) + dp(3);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mData.getXVals().get(0), rect.left, baseline, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mData.getXVals().get(mData.getXValCount() - 1), rect.right, baseline, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
