// Stand-in for SmartRefreshLayout (not served by the registries here), written from the app's
// calls: told when a load-more starts (pull up, end of list reached, or autoLoadMore()).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
