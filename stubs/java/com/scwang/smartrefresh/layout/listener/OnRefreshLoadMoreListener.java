// Stand-in for SmartRefreshLayout (not served by the registries here), written from the app's
// calls: both refresh and load-more in one listener.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
