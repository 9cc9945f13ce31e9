// Stand-in for the duohuo core library's typed list row (net.duohuo.core.dataview.TypeBean).
package net.duohuo.core.dataview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One list row: its data and the type name (the row's "_type") that picks its DataView. */
public class TypeBean {

    public String type;
    public Object data;

    public TypeBean(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Parses a JSON array into rows. A row object naming its own "_type" keeps its JSON (the
     * DataView of that type reads it); other rows are converted to clazz.
     */
    public static List<TypeBean> parseList(String json, Class clazz) {
        List<TypeBean> list = new ArrayList<>();
        JSONArray array = json == null || json.trim().isEmpty() ? new JSONArray() : JSON.parseArray(json);
        for (Object o : array) {
            String type = o instanceof JSONObject ? ((JSONObject) o).getString("_type") : null;
            Object data = o;
            if (type == null && clazz != null && o instanceof JSON && !clazz.isInstance(o)) {
                data = JSON.toJavaObject((JSON) JSON.toJSON(o), clazz);
            }
            list.add(new TypeBean(type, data));
        }
        return list;
    }
}
