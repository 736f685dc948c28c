// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: the chart's drawing area, and (the fork's addition) who is told
// which point a long press picks.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public class ViewPortHandler {

    /** Told the x index a long press (or the drag after it) picks, with the chart's data. */
    public interface OnLongPressIndicatorHandler {
        void longPressIndicator(int index, BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<?>> touchDataSet);
    }

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private OnLongPressIndicatorHandler mOnLongPressIndicatorHandler;

    public void setChartDimens(float width, float height) {
        this.mChartWidth = width;
        this.mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public void setOnLongPressIndicatorHandler(OnLongPressIndicatorHandler handler) {
        this.mOnLongPressIndicatorHandler = handler;
    }

    public OnLongPressIndicatorHandler getOnLongPressIndicatorHandler() {
        return mOnLongPressIndicatorHandler;
    }
}
