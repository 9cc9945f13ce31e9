// Stand-in for LRecyclerView's LRecyclerViewAdapter: wraps an adapter with header views before and footer views after its rows, forwarding its changes.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = Integer.MIN_VALUE, FOOTER_TYPE = Integer.MIN_VALUE / 2;
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaders = new ArrayList<>(), mFooters = new ArrayList<>();

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + mHeaders.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    private boolean isInner(int position) {
        return position >= mHeaders.size() && position < mHeaders.size() + mInnerAdapter.getItemCount();
    }

    private boolean isInner(RecyclerView.ViewHolder holder) {
        return !mHeaders.contains(holder.itemView) && !mFooters.contains(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInnerAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) return HEADER_TYPE + position;
        if (isInner(position)) return mInnerAdapter.getItemViewType(position - mHeaders.size());
        return FOOTER_TYPE + position - mHeaders.size() - mInnerAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return isInner(position) ? mInnerAdapter.getItemId(position - mHeaders.size()) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaders.size()) return new RecyclerView.ViewHolder(mHeaders.get(viewType - HEADER_TYPE)) {};
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + mFooters.size()) return new RecyclerView.ViewHolder(mFooters.get(viewType - FOOTER_TYPE)) {};
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isInner(position)) mInnerAdapter.onBindViewHolder(holder, position - mHeaders.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (isInner(holder)) mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (isInner(holder)) mInnerAdapter.onViewDetachedFromWindow(holder);
    }
}
