// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves:
// the layout type the refresh/load-more listeners receive.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares none of the library interface's methods, such as finishRefresh or setEnableLoadMore.
 */
public interface RefreshLayout {
}
