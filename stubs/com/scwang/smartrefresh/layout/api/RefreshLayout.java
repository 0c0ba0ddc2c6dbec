// Stand-in for the SmartRefreshLayout library 1.x (com.scwang.smartrefresh.layout), which no package
// registry serves. Written from its callers in this tree.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** What a refresh container offers to its listeners and callers. */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts a refresh as if the user had pulled down; false if refresh is disabled or running. */
    boolean autoRefresh();

    /** Starts a load-more as if the user had pulled up; false if load-more is disabled or running. */
    boolean autoLoadMore();
}
