// Stand-in for com.srx.widget.PullCallback (the PullToLoadView library, not served here).
// What a PullToLoadView asks of its owner: refresh on a pull (or initLoad), the next page when the
// list is scrolled to its end, and whether a load is running or everything is loaded.
package com.srx.widget;

public interface PullCallback {
    void onLoadMore();

    void onRefresh();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
