// Stand-in for the duohuo core library's paged list adapter (net.duohuo.core.adapter.DataPageAdapter).
package net.duohuo.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

/**
 * ListView adapter that pages its URL with Net (GET, params p from 1, step 20 and last_time, rows
 * from Result.getList()) and shows each row with a DataView. A row's DataView comes from its type
 * name (TypeBean.type / "_type") through the registry, else from the adapter's own type or class.
 */
public class DataPageAdapter extends BaseAdapter {

    private static final int STEP = 20;
    private static final Map<String, Class<? extends DataView>> dataViews = new HashMap<>();

    private final Activity activity;
    private final Net net;
    private String url;
    private final String type;
    private final Class dataClass;
    private final Class<? extends DataView> dataViewClass;
    private final List<TypeBean> rows = new ArrayList<>();
    private final List<DataPage.OnLoadSuccessCallBack> callBacks = new ArrayList<>();
    private DataPage.DataBuilder dataBuilder;
    private boolean autoLoadData = true;
    private boolean singlePage;
    private boolean hasMore = true;
    private boolean loading;
    private int page;
    private int generation;
    private String lastTime = "";

    /** Start-up hook: rows of this type name are shown by dataViewClass. */
    public static void registerDataView(String type, Class<? extends DataView> dataViewClass) {
        dataViews.put(type, dataViewClass);
    }

    public DataPageAdapter(Activity activity, String url, String type) {
        this(activity, url, type, JSONObject.class, null);
    }

    public DataPageAdapter(Activity activity, String url, Class dataClass, Class<? extends DataView> dataViewClass) {
        this(activity, url, null, dataClass, dataViewClass);
    }

    private DataPageAdapter(Activity activity, String url, String type, Class dataClass, Class<? extends DataView> dataViewClass) {
        this.activity = activity;
        this.type = type;
        this.dataClass = dataClass;
        this.dataViewClass = dataViewClass;
        this.net = Net.url(url).showProgress(false);
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
        net.setUrl(url);
    }

    public String getUrl() {
        return url;
    }

    public void param(String key, Object value) {
        net.param(key, value);
    }

    public void setDataBuilder(DataPage.DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    public void addOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    /** false: pages are not added by the adapter (the load callbacks add rows themselves). */
    public void setIsNeedAutoLoadData(boolean autoLoadData) {
        this.autoLoadData = autoLoadData;
    }

    /** Only page 1 is loaded. */
    public void singlePage() {
        singlePage = true;
    }

    public void setMore() {
        hasMore = true;
    }

    /** Reloads from page 1; the rows are replaced when it arrives, an older pending page is dropped. */
    public void refresh() {
        generation++;
        loading = false;
        hasMore = true;
        page = 0;
        next();
    }

    public void next() {
        if (loading || !hasMore || (singlePage && page >= 1)) {
            return;
        }
        final int current = ++page;
        final int gen = generation;
        if (current == 1) {
            lastTime = "";
        }
        net.param("p", current);
        net.param("step", STEP);
        net.param("last_time", lastTime);
        loading = true;
        net.get(new Task<Result>() {
            @Override
            public void onError() {
                if (gen == generation) {
                    loading = false;
                    page = current - 1;
                }
            }

            @Override
            public void onResult(Result result) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                if (!result.success()) {
                    page = current - 1;
                    return;
                }
                if (result.json().containsKey("last_time")) {
                    lastTime = result.json().getString("last_time");
                }
                JSONArray array = result.getList();
                hasMore = !singlePage && array.size() > 0;
                List list = dataBuilder != null ? dataBuilder.buildList(result, current)
                        : TypeBean.parseList(array.toJSONString(), dataClass);
                if (current == 1) {
                    rows.clear();
                }
                for (DataPage.OnLoadSuccessCallBack callBack : new ArrayList<>(callBacks)) {
                    callBack.onLoadSuccess(this, current);
                }
                if (autoLoadData) {
                    addAll(list);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void addAll(List list) {
        addAll(rows.size(), list);
    }

    public void addAll(int index, List list) {
        if (list == null) {
            return;
        }
        List<TypeBean> add = new ArrayList<>();
        for (Object o : list) {
            add.add(o instanceof TypeBean ? (TypeBean) o
                    : new TypeBean(o instanceof JSONObject ? ((JSONObject) o).getString("_type") : null, o));
        }
        rows.addAll(Math.max(0, Math.min(index, rows.size())), add);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeBean row = rows.get(position);
        Class<? extends DataView> viewClass = row.type != null ? dataViews.get(row.type) : null;
        if (viewClass == null) {
            viewClass = dataViewClass != null ? dataViewClass : dataViews.get(type);
        }
        if (viewClass == null) {
            throw new IllegalStateException("no DataView registered for type " + (row.type != null ? row.type : type));
        }
        DataView dataView = convertView != null && viewClass.isInstance(convertView.getTag()) ? (DataView) convertView.getTag() : null;
        if (dataView == null) {
            try {
                dataView = viewClass.getConstructor(Context.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + viewClass.getName(), e);
            }
            dataView.getRootView().setTag(dataView);
        }
        dataView.position = position;
        dataView.adapter = this;
        dataView.setData(dataFor(viewClass, row.data));
        return dataView.getRootView();
    }

    /** Converts JSON row data to the DataView's data class when they differ (e.g. a JSONObject row for a bean view). */
    private static Object dataFor(Class<?> viewClass, Object data) {
        Class<?> c = viewClass;
        while (c.getSuperclass() != DataView.class) {
            c = c.getSuperclass();
        }
        Type sup = c.getGenericSuperclass();
        if (sup instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
            if (arg instanceof Class && data instanceof JSON && !((Class<?>) arg).isInstance(data)) {
                return JSON.toJavaObject((JSON) data, (Class<?>) arg);
            }
        }
        return data;
    }
}
