// Stand-in for the duohuo core library's null-safe JSON reader (net.duohuo.core.util.SafeJsonUtil), over fastjson.
package net.duohuo.core.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths are dotted keys; a number indexes an array, e.g. "advInfo.0.thumb_img.0.src". A key that
 * itself contains dots is found too. Missing values give "", 0, false or null (objects, arrays).
 */
public class SafeJsonUtil {

    private static Object value(Object node, String path) {
        if (node == null || path == null) {
            return null;
        }
        if (node instanceof JSONObject && ((JSONObject) node).containsKey(path)) {
            return ((JSONObject) node).get(path);
        }
        int dot = path.indexOf('.');
        String key = dot < 0 ? path : path.substring(0, dot);
        Object next = null;
        if (node instanceof JSONObject) {
            next = ((JSONObject) node).get(key);
        } else if (node instanceof JSONArray) {
            try {
                int i = Integer.parseInt(key);
                JSONArray a = (JSONArray) node;
                next = i >= 0 && i < a.size() ? a.get(i) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (next instanceof String && dot >= 0) {
            next = parse((String) next);
        }
        return dot < 0 ? next : value(next, path.substring(dot + 1));
    }

    private static Object parse(String s) {
        String t = s.trim();
        if (!t.startsWith("{") && !t.startsWith("[")) {
            return null;
        }
        try {
            return JSON.parse(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(JSON json, String path) {
        Object v = value(json, path);
        if (v == null) {
            return "";
        }
        return v instanceof JSON ? ((JSON) v).toJSONString() : String.valueOf(v);
    }

    public static Integer getInteger(JSONObject jo, String path) {
        return getInteger(jo, path, 0);
    }

    public static int getInteger(JSONObject jo, String path, int def) {
        return (int) number(value(jo, path), def);
    }

    public static long getLong(JSONObject jo, String path) {
        return number(value(jo, path), 0);
    }

    private static long number(Object v, long def) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        try {
            return v == null ? def : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject jo, String path) {
        Object v = value(jo, path);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    public static JSONObject getJSONObject(JSON json, String path) {
        Object v = value(json, path);
        if (v instanceof String) {
            v = parse((String) v);
        }
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public static JSONArray getJSONArray(JSONObject jo, String path) {
        Object v = value(jo, path);
        if (v instanceof String) {
            v = parse((String) v);
        }
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        Object v = value(array, String.valueOf(index));
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    /** Empty or unparsable text gives an empty array. */
    public static JSONArray parseJSONArray(String text) {
        Object v = TextUtils.isEmpty(text) ? null : parse(text);
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
    }

    /** Unparsable text gives null. */
    public static JSONObject parseJSONObject(String text) {
        Object v = TextUtils.isEmpty(text) ? null : parse(text);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    /** Empty text gives an empty list, unparsable text null. */
    public static <T> List<T> parseList(String text, Class<T> clazz) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        try {
            return JSON.parseArray(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
