// Stand-in for LRecyclerView's OnLoadMoreListener: called when the list wants its next page.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
