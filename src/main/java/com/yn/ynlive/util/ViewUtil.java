package com.yn.ynlive.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Inflates layoutRes, adds it to parent when there is one, and returns the inflated view
     * itself, so a caller can later remove it from parent again.
     */
    public static View inflate(Context ctx, int layoutRes, ViewGroup parent) {
        View view = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
        if (parent != null) {
            parent.addView(view);
        }
        return view;
    }
}
