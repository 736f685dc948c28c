// Stand-in for MPAndroidChart 2.x and the app's fork of it (not served by the registries here),
// written from the app's calls: what every chart part has (on/off, text colour and size).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** In dp. */
    protected float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    /** The text size in dp. */
    public float getTextSize() {
        return mTextSize;
    }

    /** The text size in dp (6 to 24, as the library clamps it). */
    public void setTextSize(float size) {
        this.mTextSize = Math.max(6f, Math.min(24f, size));
    }
}
