/*
 * Builds a check box whose button image swaps between two drawables given as the cb_checked and
 * cb_unchecked attributes. Every constructor funnels into the three-argument one. That constructor
 * reads the attributes after the superclass setup and wraps both images in one state list keyed on
 * the checked state.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.yn.ynlive.R;

// CheckBox选择框
public class CheckBoxView extends AppCompatCheckBox {

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        // Defaults to the theme's checkbox style, so inflated instances start from the stock check
        // box look.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        // A missing attribute yields resource id 0 here; the box then keeps its default button.
        int checkedBoxDrawable = typedArray.getResourceId(R.styleable.CheckBoxView_cb_checked, 0);
        int unCheckedBoxDrawable = typedArray.getResourceId(R.styleable.CheckBoxView_cb_unchecked, 0);
        typedArray.recycle();
        // Both drawables are required; with only one of them set, neither is applied.
        if (checkedBoxDrawable == 0 || unCheckedBoxDrawable == 0) {
            return;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                getContext().getResources().getDrawable(checkedBoxDrawable));
        // The negated state matches whenever the box is unchecked.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                getContext().getResources().getDrawable(unCheckedBoxDrawable));

        this.setButtonDrawable(stateListDrawable);
    }
}
