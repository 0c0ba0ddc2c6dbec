// Stand-in for the SmartRefreshLayout library 1.x (com.scwang.smartrefresh.layout), which no package
// registry serves. Written from its callers in this tree.
package com.scwang.smartrefresh.layout.listener;

/** Both callbacks in one listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
