// Stand-in for MPAndroidChart 2.x (not served by the registries here), written from the app's
// calls: one candle (high, low, open, close) at an x index; its value is the close.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh;
    private final float mLow;
    private final float mOpen;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super(close, xIndex);
        this.mHigh = high;
        this.mLow = low;
        this.mOpen = open;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return getVal();
    }
}
