// Stand-in for the duohuo core library's HTTP answer (net.duohuo.core.net.Result), over fastjson and OkHttp.
package net.duohuo.core.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class Result {

    /** The whole body; a JSON array body is wrapped as {"data": [...]}. */
    public JSONObject jo;
    public Response response;
    private final String body;
    private final boolean parsed;
    boolean cache;
    Request.Builder requestBuilder;

    public Result(String body) {
        this.body = body;
        Object o = null;
        try {
            o = body == null || body.trim().isEmpty() ? null : JSON.parse(body);
        } catch (RuntimeException e) {
            o = null;
        }
        if (o instanceof JSONArray) {
            JSONObject wrap = new JSONObject();
            wrap.put("data", o);
            o = wrap;
        }
        parsed = o instanceof JSONObject;
        jo = parsed ? (JSONObject) o : new JSONObject();
    }

    /** HTTP 2xx (or a stored answer) whose body parsed as JSON. */
    public boolean success() {
        return parsed && (response == null || response.isSuccessful());
    }

    public JSONObject json() {
        return jo;
    }

    public String plain() {
        return body;
    }

    public boolean isCache() {
        return cache;
    }

    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    public JSONObject getData() {
        Object d = jo.get("data");
        return d instanceof JSONObject ? (JSONObject) d : new JSONObject();
    }

    public JSONObject getRData() {
        return getData();
    }

    public JSONArray getRDataArray() {
        Object d = jo.get("data");
        return d instanceof JSONArray ? (JSONArray) d : new JSONArray();
    }

    public <M> M getData(Class<M> clazz) {
        return getData().toJavaObject(clazz);
    }

    /** list; else data as array (czh); else data.data (kcz); else data.list; else empty. */
    public JSONArray getList() {
        if (jo.get("list") instanceof JSONArray) {
            return jo.getJSONArray("list");
        }
        Object d = jo.get("data");
        if (d instanceof JSONArray) {
            return (JSONArray) d;
        }
        if (d instanceof JSONObject) {
            Object inner = ((JSONObject) d).get("data");
            if (inner instanceof JSONArray) {
                return (JSONArray) inner;
            }
            inner = ((JSONObject) d).get("list");
            if (inner instanceof JSONArray) {
                return (JSONArray) inner;
            }
        }
        return new JSONArray();
    }

    public <M> List<M> getList(Class<M> clazz) {
        return getList().toJavaList(clazz);
    }
}
