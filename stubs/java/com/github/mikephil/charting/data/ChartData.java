// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: the x labels and the series of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.mXVals = xVals != null ? xVals : new ArrayList<String>();
        this.mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /** The smallest value of all series (NaN values left out); NaN when there is none. */
    public float getYMin() {
        return extreme(-1);
    }

    /** The largest value of all series (NaN values left out); NaN when there is none. */
    public float getYMax() {
        return extreme(1);
    }

    private float extreme(int sign) {
        float best = Float.NaN;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                if (!Float.isNaN(v) && (Float.isNaN(best) || (v - best) * sign > 0)) {
                    best = v;
                }
            }
        }
        return best;
    }
}
