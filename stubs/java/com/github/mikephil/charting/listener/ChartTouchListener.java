// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: the chart's gestures. A tap clears the highlight and tells the
// chart's OnDoubleTapListener onSingleTapUp; a double tap tells it onDoubleTap; a long press
// highlights the nearest point, and dragging after it moves the highlight.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    protected final Chart<?> mChart;
    protected final GestureDetector mGestureDetector;
    private boolean mLongPressing;

    public ChartTouchListener(Chart<?> chart) {
        this.mChart = chart;
        this.mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mLongPressing) {
                    mChart.highlightAtX(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressing = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLongPressing = true;
        mChart.highlightAtX(e.getX());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Chart.OnDoubleTapListener listener = mChart.getOnDoubleTapListener();
        if (listener != null) {
            listener.onDoubleTap();
        }
        return true;
    }

    /** Clears the highlight and tells the chart's listener (e may be null, as the app calls it). */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mChart.clearHighlight();
        Chart.OnDoubleTapListener listener = mChart.getOnDoubleTapListener();
        if (listener != null) {
            listener.onSingleTapUp();
        }
        return true;
    }
}
