// Stand-in for the app's fork of MPAndroidChart 2.x (com.github.mikephil.charting.mychart; not
// served by the registries here), written from the app's calls: the x axis with labels at chosen indexes only.
package com.github.mikephil.charting.mychart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

public class MyXAxis extends XAxis {
    private SparseArray<String> mXLabels = new SparseArray<>();

    /** x index -> label; only these indexes get a label (and a grid line). */
    public void setXLabels(SparseArray<String> xLabels) {
        this.mXLabels = xLabels != null ? xLabels : new SparseArray<String>();
    }

    public SparseArray<String> getXLabels() {
        return mXLabels;
    }
}
