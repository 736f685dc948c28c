// Stand-in for MPAndroidChart 2.x (not served by the registries here), written from the app's
// calls: what a line's and a candle series' data sets share (entries, label, highlight colour).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IBarLineScatterCandleBubbleDataSet<T> {
    protected final List<T> mYVals;
    private final String mLabel;
    private int mHighLightColor;

    protected DataSet(List<T> yVals, String label, int highLightColor) {
        this.mYVals = yVals;
        this.mLabel = label;
        this.mHighLightColor = highLightColor;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        this.mHighLightColor = color;
    }
}
