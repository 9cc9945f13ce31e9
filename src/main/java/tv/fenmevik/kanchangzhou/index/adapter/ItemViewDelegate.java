/*
 * Contract for one row type: its layout id, which items it matches, and how it fills a
 * RecyclerViewHolder.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, T s, int position);

}
