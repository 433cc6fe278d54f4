/*
 * Stand-in for SmartRefreshLayout 1.x (no registry serves it): what callers may ask of a
 * pull-to-refresh layout (listeners, autoRefresh, finishing a refresh or a load-more).
 * SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Called when a pull down (or autoRefresh) starts a refresh. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Called when a pull up at the end of the content starts a load-more; setting it enables load-more. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** How far, as a share of the header height, the header must be pulled to start a refresh. */
    RefreshLayout setHeaderTriggerRate(float rate);

    /** Shows the header and starts a refresh (the refresh listener runs); false if busy. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Finishes the load-more after this many milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
