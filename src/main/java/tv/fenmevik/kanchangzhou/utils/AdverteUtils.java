/*
 * Caches ad entries in one lazily created instance. The list is read from shared preferences under
 * AdverteData when the instance is constructed, and setData replaces it and stores it again.
 * getAdDataForIndex adds a per-entry show counter, also kept in preferences, on top of the key
 * lookup in getAdData.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.CzinfoApplication;

/**
 * ================================================
 *
 *
 * 广告访问保存本地工具类
 * ================================================
 */
public class AdverteUtils {
    private static AdverteUtils mInstance;

    private JSONArray dataList;

    public static AdverteUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AdverteUtils();
        }
        return mInstance;
    }

    private AdverteUtils() {
        dataList = SafeJsonUtil.parseJSONArray((String) SharedPreferencesUtils.get(CzinfoApplication.mContext, "AdverteData", ""));
    }

    public void setData(JSONArray data) {
        dataList = data;
        SharedPreferencesUtils.put(CzinfoApplication.mContext, "AdverteData", data.toJSONString());
    }

    /**
     * Returns the first entry whose key field equals key. A missing list, an empty key or no match
     * gives a new empty object.
     */
    public JSONObject getAdData(String key) {
        if (dataList == null || TextUtils.isEmpty(key)) {
            return new JSONObject();
        }
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(dataList, i);
            if (key.equals(SafeJsonUtil.getString(jo, "key"))) {
                return jo;
            }
        }
        return new JSONObject();
    }

    public JSONObject getAdDataForIndex(String key) {
        JSONObject jo = getAdData(key);
        String id = SafeJsonUtil.getString(jo, "id");
        // The counter is stored under key plus id. For example, display_times 2 returns the entry
        // on the first two calls, storing 1 and then 2, and returns null from the third call on.
        // An unknown key yields an empty object whose limit defaults to 0, so it returns null at
        // once.
        int index = (int) SharedPreferencesUtils.get(CzinfoApplication.mContext, key + id, 0);
        if (index >= SafeJsonUtil.getInteger(jo, "advInfo.0.display_times", 0)) {
            return null;
        }
        SharedPreferencesUtils.put(CzinfoApplication.mContext, key + id, index + 1);
        return jo;
    }
}
