// Stand-in for the duohuo core library's row view holder (net.duohuo.core.dataview.DataView).
package net.duohuo.core.dataview;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import net.duohuo.core.adapter.DataPageAdapter;

/**
 * Holds a root view and the data it shows. Subclasses inflate their layout in the constructor,
 * hand it to setView (which binds their @BindView fields) and fill it in bindView.
 */
public class DataView<T> {

    public Context context;
    public T data;
    /** Row index and owning adapter, set by DataPageAdapter before each bind. */
    public int position;
    public DataPageAdapter adapter;
    private View rootView;

    public DataView(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        rootView = view;
        ButterKnife.bind(this, view);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public DataPageAdapter getAdapter() {
        return adapter;
    }

    public void setData(T data) {
        this.data = data;
        bindView(data);
    }

    /** Fills the views from data; subclasses override. */
    public void bindView(T data) {
    }

    /** Binds the (changed) data again. */
    public void notifyChange() {
        bindView(data);
    }
}
