/*
 * Puts the footer into a loading state while the next page is requested, and takes it out again
 * when rows arrive or after two seconds. The scroll listener starts loading, and the shared
 * mLoadingDone runnable ends it. That runnable runs either from the posted delay or directly from
 * the adapter observer. Paging only triggers once a listener is set through setOnLoadMoreListener.
 */
package tv.fenmevik.kanchangzhou.base.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import net.duohuo.czinfo.base.view.MagLoadingFooter;
import net.duohuo.czinfo.base.view.MagRefreshHeader;

/**
 * RecyclerView for an LRecyclerViewAdapter: puts a MagRefreshHeader before the rows and a
 * MagLoadingFooter after them, and asks for the next page when the list is scrolled to its end.
 */
public class MagScollerRecyclerView extends RecyclerView {
    private MagRefreshHeader mRefreshHeader;
    private MagLoadingFooter mLoadingFooter;
    private OnLoadMoreListener mLoadMoreListener;

    /**
     * Both the delayed post and the data observer run this, and whichever comes first resets the
     * footer. A second run just sets false again.
     */
    private final Runnable mLoadingDone = new Runnable() {
        @Override
        public void run() {
            mLoadingFooter.setLoading(false);
        }
    };

    public MagScollerRecyclerView(Context context) {
        this(context, null);
    }

    public MagScollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new MagRefreshHeader(context);
        mLoadingFooter = new MagLoadingFooter(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls with a listener and a linear layout count. The end is
                // reached when the last visible position is the adapter's last index, so with a
                // count of 12 it fires once position 11 is visible. Each further downward scroll
                // event at the end calls onLoadMore again.
                if (dy > 0 && mLoadMoreListener != null && getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    mLoadingFooter.setLoading(true);
                    mLoadMoreListener.onLoadMore();
                    // Back to the idle text when rows arrive, or after a while when none come.
                    removeCallbacks(mLoadingDone);
                    // The two-second timeout restarts from the newest request, because the earlier
                    // pending one was just removed.
                    postDelayed(mLoadingDone, 2000);
                }
            }
        });
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        // The header count keeps a second header and footer from being added when the same adapter
        // is passed again.
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(mRefreshHeader);
            adapter.addFooterView(mLoadingFooter);
        }
        // Any full change or insertion ends the loading state at once, ahead of the timeout.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoadingDone.run();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mLoadingDone.run();
            }
        });
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
