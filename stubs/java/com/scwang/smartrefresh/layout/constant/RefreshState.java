// Stand-in for SmartRefreshLayout (not served by the registries here): the states the stand-in
// layout goes through (a subset of the library's).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }
}
