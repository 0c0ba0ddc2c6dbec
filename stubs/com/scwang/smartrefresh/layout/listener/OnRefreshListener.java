// Stand-in for the SmartRefreshLayout library 1.x (com.scwang.smartrefresh.layout), which no package
// registry serves. Written from its callers in this tree.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
