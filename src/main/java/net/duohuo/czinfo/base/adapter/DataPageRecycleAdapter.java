/*
 * A RecyclerView adapter whose rows come from a paged network list: the constructor builds a Net
 * request for the URL with its progress indicator off and hands it, with the adapter itself, to a
 * RecycleDataPage. Calls such as refresh, next, param and cache are forwarded to that request or
 * pager, and the pager pushes each loaded page back through clear and addAll. Subclasses supply
 * onCreateViewHolder returning MagViewHolder subclasses, and binding gives each holder this
 * adapter and the item at its position in vaules. getLRecyclerViewAdapter wraps the adapter for
 * use with LRecyclerView.
 */
package net.duohuo.czinfo.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.cache.CachePolicy;

public abstract class DataPageRecycleAdapter extends RecyclerView.Adapter<DataPageRecycleAdapter.MagViewHolder> {
    RecycleDataPage dataPage;
    Net net;
    Context mcontext;
    private final Object lock = new Object();
    /**
     * Row list behind getItemCount and binding; addAll, remove and clear change it under the lock.
     */
    public List<Object> vaules = new ArrayList<>();
    /**
     * Free-form values stored by set and read back by get, cast to whatever type the caller asks
     * for.
     */
    Map<String, Object> extras = new HashMap<>();
    public DataPageRecycleAdapter(Context context, String url) {
        super();
        mcontext = context;
        net = Net.url(url);
        net.showProgress(false);
        dataPage = new RecycleDataPage(net, this);
    }

    /**
     * With a class given, the pager parses each list entry into that type with fastjson instead of
     * keeping the raw JSON objects.
     */
    public DataPageRecycleAdapter(Context context, String url, Class clazz) {
        super();
        mcontext = context;
        net = Net.url(url);
        net.showProgress(false);
        dataPage = new RecycleDataPage(net, this, clazz);
    }

    /**
     * Mirrors the parameters given through param, without the keys whose value was null or an
     * empty string.
     */
    public HashMap<String, Object> params = new HashMap<String, Object>();

    /**
     * The value is handed to the request first in every case; only the local params map drops null
     * or empty-string values.
     */
    public void param(String key, Object value) {
        net.param(key, value);
        if (value == null) {
            params.remove(key);
            return;
        }
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) {
                params.remove(key);
                return;
            }

        }
        params.put(key, value);

    }


    public void setDataBuilder(DataPage.DataBuilder databuilder) {
        dataPage.setDataBuilder(databuilder);
    }

    public <M> void set(String st, M co) {
        extras.put(st, co);
    }

    /**
     * Unchecked cast: a wrong M fails only where the caller uses the result, with a
     * ClassCastException.
     */
    public <M> M get(String st) {
        return (M) extras.get(st);
    }

    public void cache() {
        net.cache();
    }

    public void cache(CachePolicy cachePolicy) {
        net.cache(cachePolicy);
    }


    public void singlePage() {
        dataPage.singlePage();
    }

    public void refresh() {
        dataPage.refresh();
    }

    public Boolean hasMore() {
        return dataPage.hasMore();
    }

    public void next() {
        dataPage.next();
    }

    public void hideProgress() {
        net.showProgress(false);
    }


    public void addOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        dataPage.addOnLoadSuccessCallBack(callBack);
    }

    public void setTempOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        dataPage.setTempOnLoadSuccessCallBack(callBack);
    }


    public void setOnLoadPageListener(DataPage.OnLoadPageListener onLoadPageListener) {
        dataPage.setOnLoadPageListener(onLoadPageListener);
    }

    public abstract static class MagViewHolder<T> extends RecyclerView.ViewHolder {
        public MagViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Set on every bind, so a holder can reach its adapter, for example to call remove.
         */
        DataPageRecycleAdapter adapter;

        public abstract void bindValue(T value, int position);

        public void setAdapter(DataPageRecycleAdapter adapter) {
            this.adapter = adapter;
        }

        public DataPageRecycleAdapter getAdapter() {
            return adapter;
        }
    }

    @Override
    public abstract DataPageRecycleAdapter.MagViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(DataPageRecycleAdapter.MagViewHolder holder, int position) {
        // 传递 adapter.
        holder.setAdapter(this);
        holder.bindValue(vaules.get(position), position);
    }

    @Override
    public void onBindViewHolder(MagViewHolder holder, int position, List<Object> payloads) {
        // Partial updates with a payload are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return vaules.size();
    }

    public void addAll(List<Object> ones) {
        if (ones == null) {
            return;
        }
        // Read before adding so the insertion notice starts at the first new row: 20 rows plus 5
        // new gives start 20, count 5.
        int lastIndex = this.vaules.size();
        synchronized (lock) {
            this.vaules.addAll(ones);
            notifyItemRangeInserted(lastIndex, ones.size());
        }
    }

    public void remove(int index) {
        synchronized (lock) {
            if (index < vaules.size() && index >= 0) {
                vaules.remove(index);
            }
        }
        notifyItemRemoved(index);
        if (index != vaules.size()) { //如果移除的是最后一个，忽略 View 组件的刷新(该刷新会导致RecyclerView 重新布局)
            // Rebinds the rows that moved up so their position argument stays current: removing
            // index 2 of 10 rows leaves 9, so 7 rows from index 2 are refreshed.
            notifyItemRangeChanged(index, this.vaules.size() - index);
        }
    }

    public void clear() {
        synchronized (lock) {
            this.vaules.clear();
        }
        notifyDataSetChanged();
    }

    LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Created on first call and kept, so every later call returns the same wrapper.
     */
    public LRecyclerViewAdapter getLRecyclerViewAdapter() {
        if (lRecyclerViewAdapter == null) {
            // Detach events reach the base handler only for this adapter's own MagViewHolder rows;
            // other holders the wrapper creates are skipped.
            lRecyclerViewAdapter = new LRecyclerViewAdapter(this) {
                @Override
                public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                    if (getInnerAdapter() != null) {
                        if (holder instanceof MagViewHolder) {
                            super.onViewDetachedFromWindow(holder);
                        }
                    }
                }
            };
        }
        return lRecyclerViewAdapter;
    }
}
