/*
 * Styles a text view as a small colored label: setLabelType maps a type code to a color resource
 * and an optional left arrow. It then applies that color to the text, plus padding, 12sp text size
 * and icon spacing. An outlined, rounded RadianDrawable in the same color becomes the background.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.yn.ynlive.R;
import com.yn.ynlive.util.SystemUtil;

public class RiLiLabelTextView extends AppCompatTextView {
    public RiLiLabelTextView(Context context) {
        super(context);
    }

    public RiLiLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiLiLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0 is up (red, up arrow), 1 is down (blue color, green down arrow), 2 is remind (yellow, no
     * icon). 3 and any other value are red, with no icon.
     */
    public void setLabelType(int type) {
        int color = R.color.red;
        Drawable drawable = null;
        switch (type) {
            case 0://涨
                color = R.color.red;
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_arrow_up_red);
                break;
            case 1://跌
                color = R.color.blue;
                drawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_arrow_down_green);
                break;
            case 2://提醒
                color = R.color.yellow;
                break;
            case 3://重要
                break;
            default:
                break;
        }
        int padding = SystemUtil.dp2px(getContext(), 6f);
        // Vertical padding is half of dp2px(4f); if that returns 12 pixels, top and bottom get 6,
        // while left and right get dp2px(6f).
        int paddingV = SystemUtil.dp2px(getContext(), 4f) / 2;
        // color holds a resource id.
        setTextColor(getResources().getColor(color));
        setPadding(padding, paddingV, padding, paddingV);
        // A plain float size is read as scaled pixels, so the label follows the user's font scale.
        setTextSize(12);
        // A new drawable on every call keeps the outline color equal to the text color just set.
        setBackground(new RadianDrawable(getContext(), color));
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        setCompoundDrawablePadding(SystemUtil.dp2px(getContext(), 6f));
    }

    class RadianDrawable extends GradientDrawable {
        private Context mContext;
        private  int mStrokeWidth;

        RadianDrawable(Context context,int color ) {
            mContext = context;
            // mStrokeWidth must be assigned before setStroke runs below, or the outline would be
            // drawn 0 pixels wide.
            mStrokeWidth = 1;
            int radius = SystemUtil.dp2px(mContext,3f);
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            setCornerRadius(radius);
            setStroke(color);
        }

        /**
         * Takes a color resource id, unlike GradientDrawable's own setStroke(width, color); it
         * resolves the id and draws an mStrokeWidth-pixel outline.
         */
        public void setStroke(int colorRes) {
            int color = ContextCompat.getColor(mContext,colorRes);
            super.setStroke(mStrokeWidth , color );
        }

    }
}
