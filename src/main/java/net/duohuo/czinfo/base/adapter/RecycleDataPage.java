/*
 * Drives page-by-page loading of a JSON list into a DataPageRecycleAdapter. next sets the request
 * parameters (p, step 20, last_time), marks a load in flight and issues an asynchronous get.
 * buildResult drops items whose key (keyName, "id" by default) was seen on an earlier page, turns
 * the rest into row objects with a DataBuilder or fastjson, and keeps last_time for the next
 * request. onResult clears the adapter on page 1, runs the success callbacks and appends the rows.
 * refresh sets page back to 0 so loading starts over; hasMore becomes false once a page comes back
 * empty.
 */
package net.duohuo.czinfo.base.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.net.cache.CachePolicy;

public class RecycleDataPage {

    Net net;
    DataPageRecycleAdapter adapter;
    /**
     * Number of the last page requested; 0 means none since construction or the last refresh.
     */
    int page = 0;
    /**
     * Pages numbered below this are kept for use when the network fails; see buildResult.
     */
    int cachePage = 5;
    boolean hasMore = true;
    boolean isLoading = false;
    boolean singlePage = false;
    DataPage.OnLoadPageListener onLoadPageListener;
    /**
     * Cursor taken from the last response's last_time field, sent with the next request and
     * emptied on page 1.
     */
    public String lastTime = "";
    private final Object lock = new Object();
    DataPage.DataBuilder databuilder;
    List<DataPage.OnLoadSuccessCallBack> onLoadSuccessCallBacks = new ArrayList<>();
    public DataPage.OnLoadSuccessCallBack tempCallBack;
    /**
     * Keys of items already delivered by network pages, used to drop items that show up again on a
     * later page.
     */
    List<String> keyList = new ArrayList<>();
    String keyName = "id";
    public boolean isIgnore = false;
    /**
     * Element class for fastjson parsing when no DataBuilder is set; the constructor casts its
     * Type argument to Class, so it must be a Class instance.
     */
    Class type;


    public void cachePage(int num) {
        cachePage = num;
    }

    public void setKey(String key) {
        keyName = key;
    }

    public RecycleDataPage(Net net, DataPageRecycleAdapter adapter) {
        this.adapter = adapter;
        this.net = net;

    }

    public RecycleDataPage(Net net, DataPageRecycleAdapter adapter, Type type) {
        this.adapter = adapter;
        this.net = net;
        this.type = (Class) type;
    }

    /**
     * hasMore is reset so a refresh works after the last page, and isLoading so a later page still
     * in flight does not hold it back; page 0 makes next() clear the seen keys and request page 1.
     */
    public void refresh() {
        hasMore = true;
        synchronized (lock) {
            page = 0;
            isLoading = false;
            next();
        }
    }

    public Boolean hasMore() {
        return hasMore;
    }

    public void singlePage() {
        singlePage = true;
    }

    /**
     * No new request while one is in flight or after an empty page.
     */
    public void next() {
        if (isLoading) {
            return;
        }
        if (!hasMore) {
            return;
        }
        if (page == 0) {
            keyList.clear();
        }
        // In single-page mode page still rises past 1 and the call returns, so every later call
        // returns too until refresh resets page.
        page++;
        if (singlePage && page > 1) {
            return;
        }
        if (page == 1) {
            lastTime = "";
        }
        net.param("last_time", lastTime);
        net.param("step", 20);
        isLoading = true;
        // Captures this request's page, since page can change through refresh before the response
        // arrives.
        int currentPage = page;
        net.param("p", page);
        if (onLoadPageListener != null) {
            onLoadPageListener.onLoadPageListener(page);
        }
        net.get(new Task<List>() {

            @Override
            public void onError() {
                super.onError();
                isLoading = false;
            }

            @Override
            public Object buildResult(Result result) {
                if (result.success()) {
                    // Sets the shared Net's policy for the following requests: with cachePage 5, a
                    // network result for page 3 selects POLICY_ON_NET_ERROR and one for page 5
                    // selects POLICY_NOCACHE; with caching already off nothing changes.
                    if (net.cachePolicy() != CachePolicy.POLICY_NOCACHE && !result.isCache()) {
                        net.cache(currentPage < cachePage ? CachePolicy.POLICY_ON_NET_ERROR : CachePolicy.POLICY_NOCACHE);
                    }

                    List list = new ArrayList();
                    JSONArray orAarry = result.getList();

                    // A missing or empty list marks the end of paging.
                    hasMore = (orAarry == null || orAarry.size() <= 0) ? false : true;
                    JSONArray newAarry = new JSONArray();
                    List<String> newKeyList = new ArrayList<>();
                    // Skip items whose key was already loaded on an earlier page.
                    for (int i = 0; orAarry != null && i < orAarry.size(); i++) {
                        JSONObject jo = orAarry.getJSONObject(i);
                        // An item is kept if it has no key, its key is new, or this is page 1,
                        // which never filters.
                        if (!jo.containsKey(keyName) || !keyList.contains(jo.getString(keyName)) || currentPage == 1) {
                            newAarry.add(jo);
                        }

                        if (jo.containsKey(keyName)) {
                            // Only network results outside single-page mode record keys, so a
                            // cached page marks nothing as seen.
                            if (!result.isCache() && singlePage == false) {
                                newKeyList.add(jo.getString(keyName));
                            }
                        }

                    }
                    keyList.addAll(newKeyList);
                    // The filtered array replaces "list" in the response JSON, and a new Result is
                    // built from it so the builder and parser see only the kept items.
                    result.jo.put("list",newAarry);
                    Result resultAddOnlist = new Result(result.jo.toJSONString());
                    if (databuilder != null) {
                        list = databuilder.buildList(resultAddOnlist, currentPage);
                        if (resultAddOnlist.json().containsKey("last_time")) {
                            lastTime = resultAddOnlist.json().getString("last_time");
                        }
                    } else {
                        if (resultAddOnlist.json().containsKey("last_time")) {
                            lastTime = resultAddOnlist.json().getString("last_time");
                        }
                        JSONArray array = resultAddOnlist.getList();
                        if (array != null) {
                            if (type != null) {
                                list = JSON.parseArray(array.toJSONString(), type);
                            } else {
                                // Without a type, the raw JSON elements are added as they are.
                                for (int i = 0; i < array.size(); i++) {
                                    list.add(array.get(i));
                                }
                            }
                        }
                    }
                    return list;
                } else {
                    // A failed response builds no list; the adapter's addAll ignores a null list.
                    return null;
                }
            }

            @Override
            public void onResult(List result) {
                isLoading = false;
                // Page 1 replaces the old rows rather than appending; callbacks run before the
                // rows are added, and the temporary callback fires once and is then dropped.
                if (currentPage <= 1) {
                    adapter.clear();
                }
                for (DataPage.OnLoadSuccessCallBack callBack : onLoadSuccessCallBacks) {
                    callBack.onLoadSuccess(this, currentPage);
                }
                if (tempCallBack != null) {
                    tempCallBack.onLoadSuccess(this, currentPage);
                    tempCallBack = null;
                }
                addList(result);
            }


        });
    }

    /**
     * In single-page mode any delivered list ends paging.
     */
    public void addList(List list) {
        if (singlePage) {
            hasMore = false;
        }
        adapter.addAll(list);
    }

    public void setDataBuilder(DataPage.DataBuilder databuilder) {
        this.databuilder = databuilder;
    }

    public interface DataBuilder {
        List buildList(Result result, int page);
    }

    public interface OnLoadSuccessCallBack {
        public void onLoadSuccess(Task task, int page);
    }

    /**
     * A callback already registered (by equals) is not added again, so it runs once per page.
     */
    public void addOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        if (!onLoadSuccessCallBacks.contains(callBack)) {
            onLoadSuccessCallBacks.add(callBack);
        }
    }

    public void setTempOnLoadSuccessCallBack(DataPage.OnLoadSuccessCallBack callBack) {
        this.tempCallBack = callBack;
    }

    /**
     * Allows next to run again after an empty page without resetting the page number.
     */
    public void setMore() {
        hasMore = true;
    }

    public void setOnLoadPageListener(DataPage.OnLoadPageListener onLoadPageListener) {
        this.onLoadPageListener = onLoadPageListener;
    }

    public interface OnLoadPageListener {
        public void onLoadPageListener(int page);
    }
}
