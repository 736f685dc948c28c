/*
 * Stateless static helpers that read values from the given Context's resources, package manager or
 * window, or call InputMethodManager. None depends on another, except the int dp2px, which widens
 * its argument and calls the float version. SimplePopup uses getStatusBarHeight and StoredData
 * uses getVersionCode.
 */
package com.yn.ynlive.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen sizes, the app version and the soft keyboard.
 */
public class SystemUtil {

    public static int dp2px(Context ctx, float dp) {
        // Rounds half up for positive values: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px. The
        // cast truncates, so negative values are not rounded to the nearest pixel (-27.7 gives
        // -27).
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context ctx, int dp) {
        return dp2px(ctx, (float) dp);
    }

    public static float px2dp(Context ctx, float px) {
        // No rounding: 28 px at density 2.75 gives about 10.18 dp.
        return px / ctx.getResources().getDisplayMetrics().density;
    }

    public static DisplayMetrics getScreenDisplay(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the framework's own dimen by name and returns 0 when that resource is absent.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int[] getViewLocation(View v) {
        int[] location = new int[2];
        // Index 0 is x and index 1 is y, in pixels from the screen's top-left corner.
        v.getLocationOnScreen(location);
        return location;
    }

    public static int getVersionCode(Context ctx) {
        try {
            // Reads the int versionCode field and returns 0 when the package lookup fails.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void setStatusBarVisible(Activity act, boolean visible) {
        if (visible) {
            // FLAG_FULLSCREEN hides the status bar, and clearing it shows the bar again.
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void closeKeyboard(EditText et, Context ctx) {
        if (et == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the EditText's window token, so the EditText must be attached
        // to a window.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void closeSoftInputWindow(Activity act) {
        View focus = act.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the decor view's token when nothing has focus, so the call still names
        // this activity's window.
        imm.hideSoftInputFromWindow((focus != null ? focus : act.getWindow().getDecorView()).getWindowToken(), 0);
    }

    public static void openSoftInputWindow(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so calling it while the keyboard is open closes it.
        // SHOW_FORCED keeps an opened keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
