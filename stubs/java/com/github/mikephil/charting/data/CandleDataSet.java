// Stand-in for MPAndroidChart 2.x (not served by the registries here), written from the app's
// calls: a series of candles with the colours of rising and falling ones.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private int mIncreasingColor = Color.RED;
    private int mDecreasingColor = Color.GREEN;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label, Color.GRAY);
    }

    @Override
    public int getColor() {
        return mIncreasingColor;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        this.mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        this.mDecreasingColor = color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return false;
    }
}
