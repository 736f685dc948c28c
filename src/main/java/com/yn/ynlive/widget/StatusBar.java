/*
 * Adds a view as tall as the system status bar above screen content, in a color taken from a
 * resource id such as Theme.color. compat(Activity, int) rebuilds the activity's content tree to
 * put that view on top, and compat(LinearLayout, int) appends one to a layout the caller owns.
 * Both do nothing below KitKat or when given INVALID_VAL, apart from the light-mode calls in the
 * Activity version.
 */
package com.yn.ynlive.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yn.ynlive.R;

public class StatusBar {
    private static final int INVALID_VAL = -1;

    public enum Theme {
        NO_COLOR(INVALID_VAL), BLACK(R.color.font_color1), THEME1(R.color.theme_color1);
        public int color;

        Theme(int color) {
            if (color == INVALID_VAL) {
                this.color = color;
            } else {
                // The SDK check runs once, when the enum is initialized; below Lollipop every
                // colored theme maps to status_color_low_v21.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.color = R.color.status_color_low_v21;
                } else {
                    this.color = color;
                }
            }

        }
    }

    public static void compat(Activity activity,int color) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
         // From Android M, the light flag gives dark status icons and layout-fullscreen lets
         // content draw under the now transparent bar.
         activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.StatusBarLightMode(activity);
            if (color == INVALID_VAL) {
                return;
            }
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            // Only the first child of android.R.id.content is moved, so setContentView must have
            // run before this.
            View child = contentView.getChildAt(0);

            ViewGroup parent = (ViewGroup) contentView.getParent();
            contentView.removeView(child);
            parent.removeView(contentView);

            LinearLayout linearLayout = new LinearLayout(activity);
            // The new LinearLayout takes over android.R.id.content, so later lookups of that id
            // find it rather than the detached original.
            linearLayout.setId(android.R.id.content);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            View statusBar = new View(activity);
            statusBar.setTag("statusBar");
            statusBar.setId(R.id.status_bar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBar.setBackground(ContextCompat.getDrawable(activity, color));

            linearLayout.addView(statusBar, params);
            linearLayout.addView(child);

            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The outer FrameLayout, with id R.id._content, replaces the original content view
            // under its old parent.
            frameLayout.setId(R.id._content);
            frameLayout.addView(linearLayout);

            parent.addView(frameLayout);
        }
    }

    public static void compat(LinearLayout linearLayout,int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (color == INVALID_VAL) {
                return;
            }
            Context context = linearLayout.getContext();
            View statusBar = new View(context);
            statusBar.setTag("fragment_statusBar");
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
            statusBar.setBackground(ContextCompat.getDrawable(context, color));
            // The view is appended after any existing children, so call this before adding others
            // if it must sit on top.
            linearLayout.addView(statusBar, params);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Reads the platform's status_bar_height dimension; if it is not found the id is 0 and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
