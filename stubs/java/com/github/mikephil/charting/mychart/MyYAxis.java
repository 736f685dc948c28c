// Stand-in for the app's fork of MPAndroidChart 2.x (com.github.mikephil.charting.mychart; not
// served by the registries here), written from the app's calls: a y axis of MyLineChart.
package com.github.mikephil.charting.mychart;

import com.github.mikephil.charting.components.YAxis;

public class MyYAxis extends YAxis {
    public MyYAxis() {
        super();
    }

    public MyYAxis(AxisDependency dependency) {
        super(dependency);
    }
}
