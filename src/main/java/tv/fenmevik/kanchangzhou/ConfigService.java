package tv.fenmevik.kanchangzhou;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.net.cache.CacheManager;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView;

/**
 * Keeps the home column configuration in the CacheManager: the user's columns in order under
 * indexColumns and the remaining ones under optionColumns, each a JSON array of
 * {id, title, template, categories, fixed}.
 */
public class ConfigService {

    /**
     * Fetches the columns. The first time all of them become the user's columns; afterwards the
     * user's order and choice are kept, columns gone from the server are dropped, and new ones join
     * the options (fixed ones the user's columns).
     */
    public void loadPage() {
        Net net = new Net();
        net.setUrl("https://portal.example/api/v1/homepage/columns");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (!result.success()) {
                    return;
                }
                JSONArray columns = SafeJsonUtil.getJSONArray(result.getData(), "data");
                if (columns == null || columns.isEmpty()) {
                    return;
                }
                String saved = loadPage(AllColumnPopuView.indexColumns);
                JSONArray selected = new JSONArray();
                JSONArray option = new JSONArray();
                if (saved == null || saved.isEmpty()) {
                    selected.addAll(columns);
                } else {
                    JSONArray savedArray = SafeJsonUtil.parseJSONArray(saved);
                    for (int i = 0; savedArray != null && i < savedArray.size(); i++) {
                        JSONObject column = findById(columns, SafeJsonUtil.getString(savedArray.getJSONObject(i), "id"));
                        if (column != null) {
                            selected.add(column);
                        }
                    }
                    for (int i = 0; i < columns.size(); i++) {
                        JSONObject column = columns.getJSONObject(i);
                        if (!selected.contains(column)) {
                            if (SafeJsonUtil.getInteger(column, "fixed") == 1) {
                                selected.add(column);
                            } else {
                                option.add(column);
                            }
                        }
                    }
                }
                CacheManager cacheManager = Ioc.get(CacheManager.class);
                cacheManager.create(AllColumnPopuView.indexColumns, null, selected.toJSONString());
                cacheManager.create(AllColumnPopuView.optionColumns, null, option.toJSONString());
            }
        });
    }

    /**
     * The stored JSON under key (indexColumns or optionColumns), or "" before the first load.
     */
    public String loadPage(String key) {
        String value = Ioc.get(CacheManager.class).get(key);
        return value == null ? "" : value;
    }

    private JSONObject findById(JSONArray columns, String id) {
        for (int i = 0; i < columns.size(); i++) {
            if (id.equals(SafeJsonUtil.getString(columns.getJSONObject(i), "id"))) {
                return columns.getJSONObject(i);
            }
        }
        return null;
    }
}
