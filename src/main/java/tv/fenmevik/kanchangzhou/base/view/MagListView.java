/*
 * Connects a ScrollListView's pull callbacks and scroll events to refreshing and paging. Pulling
 * from the top grows a tip row and, once past the trigger, calls autoRefresh. Pulling from the
 * bottom, tapping the load-more row or, with auto-load on, reaching the end calls loadMore. Both
 * go to the RefreshAndLoadCallback when one is set, and otherwise to a DataPageAdapter. Any change
 * the adapter reports ends the refreshing state and resets the footer.
 */
package tv.fenmevik.kanchangzhou.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.EmptyListView;

/**
 * The app's list: a ScrollListView with pull-down refresh, pull-up (or, after setAutoLoad, scroll)
 * to load more and an EmptyListView row shown under the headers once a load leaves the list empty.
 * It always has two header rows: the refresh indicator and a container for
 * addHeader/addHeaderFromBottom. A DataPageAdapter is refreshed and paged directly; other adapters
 * go through the RefreshAndLoadCallback.
 */
public class MagListView extends ScrollListView {
    /**
     * Pull progress at which releasing starts the action; at 0.3 the top tip also switches to its
     * release text.
     */
    private static final float PULL_TRIGGER = 0.3f;

    private TextView mRefreshV;
    private LinearLayout mHeaderLayout;
    private TextView mMoreV;
    private EmptyListView mEmptyView;
    private ListAdapter mAdapter;
    private RefreshAndLoadCallback mCallback;
    private OnScrollListener mOnScrollListener;
    private boolean mAutoLoad;
    /**
     * List length at the last auto-load, or -1 before any, so the first time the end comes into
     * view it always loads.
     */
    private int mAutoLoadCount = -1;
    private boolean mHideMore;
    /**
     * True from autoRefresh until finishRefresh. While it is set, pull updates leave the tip alone
     * and loadMore does nothing.
     */
    private boolean mRefreshing;
    private int mRefreshHeight;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Runs on every notifyDataSetChanged, so a screen that uses the callback must notify
            // its adapter (or call stopRefreshAndRefresh) for the refresh row to collapse.
            finishRefresh();
            updateFooter();
        }
    };

    public MagListView(Context context) {
        this(context, null);
    }

    public MagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels, for example 150 px at density 3; it is used both as the refreshing row's
        // height and as the load-more row's height.
        mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mRefreshV = newTipView("下拉刷新");
        mRefreshV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // A ListView measures a header of height 0 as wrap-content; inside a LinearLayout the
        // tip's height holds, so it shows only while pulled or refreshing.
        LinearLayout refreshLayout = new LinearLayout(context);
        refreshLayout.addView(mRefreshV);
        addHeaderView(refreshLayout, null, false);
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        addHeaderView(mHeaderLayout, null, false);
        // The footer holds the load-more row and the empty view; only one of them shows, and
        // only once a load has finished.
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        mMoreV = newTipView("加载更多");
        mMoreV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mMoreV.setVisibility(GONE);
        mMoreV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        footerLayout.addView(mMoreV);
        mEmptyView = new EmptyListView(context);
        mEmptyView.setVisibility(GONE);
        footerLayout.addView(mEmptyView);
        addFooterView(footerLayout, null, false);

        setOnUpdateViewListener(new OnUpdateViewListener() {
            @Override
            public void onUpdateTop(float process) {
                if (!mRefreshing) {
                    // The tip follows the pull up to twice the row height: progress 0.3 gives 0.3
                    // * 2 = 0.6 row heights, and any progress from 1 up is capped at 2.
                    setRefreshHeight((int) (Math.min(process, 1f) * mRefreshHeight * 2));
                    mRefreshV.setText(process >= PULL_TRIGGER ? "松开刷新" : "下拉刷新");
                }
            }

            @Override
            public void onUpdaetBottom(float process) {
            }

            @Override
            public boolean onTopUp(float process) {
                if (mRefreshing) {
                    return true;
                }
                // Releasing past the trigger starts a refresh; below it the tip collapses again.
                if (process >= PULL_TRIGGER) {
                    autoRefresh();
                    return true;
                }
                setRefreshHeight(0);
                return false;
            }

            @Override
            public boolean onBottomUp(float process) {
                if (process >= PULL_TRIGGER) {
                    loadMore();
                    return true;
                }
                return false;
            }
        });
        // Installed through super because setOnScrollListener is overridden below to only store
        // the caller's listener, so a caller can never replace this one.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Loads the next page once the footer row comes into view, once per list length (a
                // page that adds nothing does not ask again).
                if (mAutoLoad && mAdapter != null && mAdapter.getCount() > 0 && !mRefreshing
                        && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mAutoLoadCount) {
                    // Example: 2 headers, 20 rows and the footer give 23. Reaching the end loads
                    // and stores 23, and if the next page adds nothing the count stays at 23, so
                    // no further load is asked.
                    mAutoLoadCount = totalItemCount;
                    loadMore();
                }
            }
        });
    }

    private TextView newTipView(String text) {
        TextView tipV = new TextView(getContext());
        tipV.setGravity(Gravity.CENTER);
        tipV.setTextColor(getResources().getColor(R.color.text_gery_9c));
        tipV.setText(text);
        return tipV;
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshV.getLayoutParams();
        lp.height = height;
        mRefreshV.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so changes in a replaced adapter no longer close
        // refreshes or change this footer.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public void setRefreshAndLoadCallback(RefreshAndLoadCallback callback) {
        mCallback = callback;
    }

    public void setAutoLoad() {
        mAutoLoad = true;
    }

    public void addHeader(View view) {
        // Index 0 puts the view above the headers added earlier, while addHeaderFromBottom appends
        // it below them.
        mHeaderLayout.addView(view, 0);
    }

    public void addHeaderFromBottom(View view) {
        mHeaderLayout.addView(view);
    }

    public void hideMoreView() {
        // This lasts for the life of the view: updateFooter keeps the row hidden on every later
        // change.
        mHideMore = true;
        mMoreV.setVisibility(GONE);
    }

    private void updateFooter() {
        boolean empty = mAdapter == null || mAdapter.isEmpty();
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        // The empty view and the load-more row never show together: an empty or missing adapter
        // shows only the empty view.
        mMoreV.setVisibility(empty || mHideMore ? GONE : VISIBLE);
    }

    @Override
    public EmptyListView getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyViewType(int type) {
        mEmptyView.setViewType(type);
    }

    /**
     * Shows the refreshing row, scrolls to the top and reloads from the first page.
     */
    public void autoRefresh() {
        mRefreshing = true;
        setRefreshHeight(mRefreshHeight);
        mRefreshV.setText("正在刷新...");
        // Position 0 is the refresh header row, so the tip stays in view while loading.
        setSelection(0);
        // A callback takes precedence. With neither a callback nor a DataPageAdapter, the row
        // keeps showing refreshing until a data change or stopRefreshAndRefresh clears it.
        if (mCallback != null) {
            mCallback.onRefresh();
        } else if (mAdapter instanceof DataPageAdapter) {
            ((DataPageAdapter) mAdapter).refresh();
        }
    }

    private void loadMore() {
        // Paging is refused during a refresh, so a reload from the first page is not mixed with a
        // next-page load.
        if (mRefreshing) {
            return;
        }
        if (mCallback != null) {
            mCallback.onLoad();
        } else if (mAdapter instanceof DataPageAdapter) {
            ((DataPageAdapter) mAdapter).next();
        }
    }

    /**
     * Shows the message in the refresh row for a moment, then collapses it.
     */
    public void stopRefreshAndRefresh(String msg) {
        mRefreshV.setText(msg);
        // The row collapses 500 ms later, or sooner if a data change arrives first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, 500);
    }

    private void finishRefresh() {
        mRefreshing = false;
        setRefreshHeight(0);
    }

    public interface RefreshAndLoadCallback {
        void onRefresh();

        void onLoad();
    }
}
