// Stand-in for MPAndroidChart 2.x (not served by the registries here), written from the app's
// calls: data of a candlestick chart; its range runs from the lowest low to the highest high.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<CandleDataSet> {

    public CandleData(List<String> xVals, CandleDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    @Override
    public float getYMin() {
        float min = Float.NaN;
        for (CandleDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float low = set.getEntryForIndex(i).getLow();
                min = Float.isNaN(min) ? low : Math.min(min, low);
            }
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = Float.NaN;
        for (CandleDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float high = set.getEntryForIndex(i).getHigh();
                max = Float.isNaN(max) ? high : Math.max(max, high);
            }
        }
        return max;
    }
}
