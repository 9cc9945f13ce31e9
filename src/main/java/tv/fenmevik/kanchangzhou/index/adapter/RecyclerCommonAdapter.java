/*
 * Makes MultiItemTypeAdapter a one-layout adapter by registering, in the constructor, a single
 * delegate that accepts every item and hands binding to the subclass's convert.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.content.Context;

import java.util.List;

/**
 * Single-layout adapter: every item is drawn from layoutId by convert.
 */
public abstract class RecyclerCommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public RecyclerCommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item means that any delegate added after this one is never
                // chosen.
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T t, int position) {
                RecyclerCommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(RecyclerViewHolder holder, T t, int position);
}
