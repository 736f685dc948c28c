// Stand-in for the app's fork of MPAndroidChart 2.x (com.github.mikephil.charting.mychart; not
// served by the registries here), written from the app's calls: the price box at the left edge of a highlighted point.
package com.github.mikephil.charting.mychart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

public class MyLeftMarkerView extends MarkerView {
    public MyLeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
