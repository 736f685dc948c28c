package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.yn.ynlive.R;

import java.util.List;

/**
 * The options as cells, three to a row; the chosen one is filled with the theme colour. A tap on
 * a cell is reported with its position.
 */
public class OptionLayout extends GridLayout {

    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }

    private OnOptionClickListener mListener;

    public OptionLayout(Context context) {
        this(context, null);
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mListener = listener;
    }

    /** One cell per name, replacing the old ones; {@code selected} is shown chosen. */
    public void setOptions(List<String> names, int selected) {
        removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            TextView cell = new TextView(getContext());
            cell.setText(names.get(i));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setSelected(i == selected);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(padding / 2f);
            background.setColor(getResources().getColor(i == selected ? R.color.theme_color1 : R.color.bg_color1));
            cell.setBackground(background);
            cell.setTextColor(getResources().getColor(i == selected ? R.color.white : R.color.font_color1));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionClick(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            addView(cell, params);
        }
    }
}
