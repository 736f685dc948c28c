// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: one line's entries and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;
    private float mCircleRadius = 8f;
    private boolean mDrawFilled;
    private double mLastPrice = Double.NaN;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals != null ? yVals : new ArrayList<Entry>(), label, Color.rgb(255, 187, 115));
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        this.mDrawValues = enabled;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(float radius) {
        this.mCircleRadius = radius;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        this.mDrawFilled = filled;
    }

    @Override
    public double getLastPrice() {
        return mLastPrice;
    }

    /** The fork's latest price of the line (drawn as a marked level). */
    public void setLastPrice(double lastPrice) {
        this.mLastPrice = lastPrice;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.mAxisDependency = dependency;
    }
}
