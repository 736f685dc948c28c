// Stand-in for SuperPlayer (com.superplayer.library; not served by the registries here), written
// from the app's calls: screen size helper.
package com.superplayer.library.utils;

import android.content.Context;

public class SuperPlayerUtils {
    private SuperPlayerUtils() {
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
