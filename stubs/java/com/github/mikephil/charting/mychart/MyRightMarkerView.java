// Stand-in for the app's fork of MPAndroidChart 2.x (com.github.mikephil.charting.mychart; not
// served by the registries here), written from the app's calls: the box at the right edge (right axis label) of a highlighted point.
package com.github.mikephil.charting.mychart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

public class MyRightMarkerView extends MarkerView {
    public MyRightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
