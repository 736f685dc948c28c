/*
 * Measures and places children in rows that wrap like text, sizing itself to the rows it forms.
 * onMeasure runs the wrapping rule to find the total size, and onLayout runs the same rule again
 * over the final width to fill mRows, mRowHeights and mRowWidths, then places each row according
 * to the gravity. Both passes skip GONE children and count child margins. The LayoutParams
 * overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.yn.ynlive.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.yn.ynlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup that lays its children out left to right and wraps to a new row when the next
 * child would not fit, like words in a paragraph. Child margins are honoured;
 * {@code flow_horizontal_spacing} / {@code flow_vertical_spacing} add space between children and
 * rows, and {@code flow_gravity} (left, center, right) places each row.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Space between neighbours in a row and between rows, in pixels; zero unless set from XML or
     * through setSpacing.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * Only LEFT, CENTER_HORIZONTAL or RIGHT are used; any flow_gravity value other than 1 or 2
     * falls back to LEFT.
     */
    private int mGravity = Gravity.LEFT;

    /** Children of each row, filled by onLayout. */
    private final List<List<View>> mRows = new ArrayList<>();
    /**
     * Height and width of the row at the same index in mRows; the width includes inner spacing and
     * margins.
     */
    private final List<Integer> mRowHeights = new ArrayList<>();
    private final List<Integer> mRowWidths = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes both spacings stay 0 and rows are left-aligned.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
            mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_flow_horizontal_spacing, 0);
            mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_flow_vertical_spacing, 0);
            int g = a.getInt(R.styleable.FlowLayout_flow_gravity, 0);
            mGravity = g == 1 ? Gravity.CENTER_HORIZONTAL : g == 2 ? Gravity.RIGHT : Gravity.LEFT;
            a.recycle();
        }
    }

    public void setSpacing(int horizontalPx, int verticalPx) {
        mHorizontalSpacing = horizontalPx;
        mVerticalSpacing = verticalPx;
        // Spacing changes where rows break, so a new measure and layout are requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no width limit every child fits on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        boolean lineEmpty = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec with nothing used, so a child
            // may be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row needs only its own width; later ones add the spacing before
            // them.
            int needed = lineEmpty ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
            // A row breaks only when it already has a child, so a child wider than the limit still
            // gets a row of its own. Example: limit 100, spacing 10, widths 40, 40, 40: the second
            // needs 90 and stays, the third needs 140 and starts row two; width becomes 90.
            if (!lineEmpty && needed > maxLineWidth) {
                width = Math.max(width, lineWidth);
                // The vertical spacing is added only when another row follows, so none is left
                // after the last row.
                height += lineHeight + mVerticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        if (!lineEmpty) {
            width = Math.max(width, lineWidth);
            height += lineHeight;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // EXACTLY takes the given size, AT_MOST clamps the content size to it, and UNSPECIFIED
        // uses the content size.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize
                        : widthMode == MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize
                        : heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mRows.clear();
        mRowHeights.clear();
        mRowWidths.clear();
        // Uses the actual width, so the rows match onMeasure's when the layout got the width it
        // measured for.
        int maxLineWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        List<View> row = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = row.isEmpty() ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
            if (!row.isEmpty() && needed > maxLineWidth) {
                mRows.add(row);
                mRowHeights.add(lineHeight);
                mRowWidths.add(lineWidth);
                row = new ArrayList<>();
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            row.add(child);
        }
        if (!row.isEmpty()) {
            mRows.add(row);
            mRowHeights.add(lineHeight);
            mRowWidths.add(lineWidth);
        }

        int top = getPaddingTop();
        for (int i = 0; i < mRows.size(); i++) {
            int left;
            // Free space can be negative when a single child is wider than the row, shifting
            // centred and right-aligned rows left past the padding. Example: limit 100, row width
            // 90, centred: left is paddingLeft + 5.
            int free = maxLineWidth - mRowWidths.get(i);
            if (mGravity == Gravity.CENTER_HORIZONTAL) {
                left = getPaddingLeft() + free / 2;
            } else if (mGravity == Gravity.RIGHT) {
                left = getPaddingLeft() + free;
            } else {
                left = getPaddingLeft();
            }
            for (View child : mRows.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Margins offset the child inside its slot; the cursor then moves past the child,
                // both its margins and the spacing.
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + mHorizontalSpacing;
            }
            // The next row starts below the tallest child of this one plus the vertical spacing.
            top += mRowHeights.get(i) + mVerticalSpacing;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts plain params passed in with a child, keeping the margins when there are any.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams before
        // the child is added, so the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }
}
