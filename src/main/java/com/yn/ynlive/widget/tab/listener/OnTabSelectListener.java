package com.yn.ynlive.widget.tab.listener;

/**
 * Tab taps of {@link com.yn.ynlive.widget.tab.SegmentTabLayout} and
 * {@link com.yn.ynlive.widget.tab.SlidingTabLayout}: a tap on another tab selects it and calls
 * {@link #onTabSelect(int)}; a tap on the selected tab calls {@link #onTabReselect(int)}.
 * Selecting in code (setCurrentTab) calls neither.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
