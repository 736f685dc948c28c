// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: the chart view: its data, description, legend, drawing area,
// gestures (the fork's public mChartTouchListener and OnDoubleTapListener) and the highlighted
// x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    /** The fork's tap listener. */
    public interface OnDoubleTapListener {
        void onDoubleTap();

        void onSingleTapUp();
    }

    protected T mData;
    protected String mDescription = "Description";
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    public ChartTouchListener mChartTouchListener;
    protected OnDoubleTapListener mOnDoubleTapListener;
    protected int mHighlightIndex = -1;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mChartTouchListener = new ChartTouchListener(this);
    }

    public void setData(T data) {
        this.mData = data;
        if (mHighlightIndex >= getEntryCount()) {
            mHighlightIndex = -1;
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** The height in RECT at which VALUE stands on a y axis running over RANGE (its minimum, maximum). */
    protected static float yPos(float value, float[] range, RectF rect) {
        return rect.bottom - (value - range[0]) / (range[1] - range[0]) * rect.height();
    }

    public void setDescription(String description) {
        this.mDescription = description == null ? "" : description;
    }

    public String getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.mOnDoubleTapListener = listener;
    }

    public OnDoubleTapListener getOnDoubleTapListener() {
        return mOnDoubleTapListener;
    }

    /** The highlighted x index, or -1. */
    public int getHighlightIndex() {
        return mHighlightIndex;
    }

    /** Highlights the point nearest this x (in view pixels) and tells the long-press handler. */
    public void highlightAtX(float x) {
        highlightValue(getIndexForX(x), true);
    }

    /** Highlights this x index (-1: none); with callListener, tells the long-press handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void highlightValue(int xIndex, boolean callListener) {
        int count = getEntryCount();
        if (xIndex < 0 || xIndex >= count) {
            clearHighlight();
            return;
        }
        mHighlightIndex = xIndex;
        invalidate();
        ViewPortHandler.OnLongPressIndicatorHandler handler = mViewPortHandler.getOnLongPressIndicatorHandler();
        if (callListener && handler != null && mData instanceof BarLineScatterCandleBubbleData) {
            handler.longPressIndicator(xIndex, (BarLineScatterCandleBubbleData) mData);
        }
    }

    public void clearHighlight() {
        mHighlightIndex = -1;
        invalidate();
    }

    /** The number of points of the first series (else of x labels). */
    protected int getEntryCount() {
        if (mData == null) {
            return 0;
        }
        IDataSet<? extends Entry> first = mData.getDataSetByIndex(0);
        return first != null ? first.getEntryCount() : mData.getXValCount();
    }

    /** The number of x slots the drawing area is divided into. */
    protected int getXSlotCount() {
        if (mData == null) {
            return 0;
        }
        return Math.max(mData.getXValCount(), getEntryCount());
    }

    protected int getIndexForX(float x) {
        int count = getEntryCount();
        if (count == 0) {
            return -1;
        }
        int slots = Math.max(getXSlotCount(), 1);
        float left = mViewPortHandler.getContentRect().left;
        float width = mViewPortHandler.getContentRect().width();
        if (slots == 1 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - left) / width * (slots - 1));
        return Math.max(0, Math.min(count - 1, index));
    }

    /** Works out the drawing area inside the view. */
    protected abstract void calculateOffsets();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChartTouchListener == null || mData == null) {
            return super.onTouchEvent(event);
        }
        return mChartTouchListener.onTouch(this, event);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
