/*
 * A single-method callback that passes along the JSON object of the item being collected.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import com.alibaba.fastjson.JSONObject;

public interface CollectListener {
    /**
     * 收藏
     *
     * @param object
     */
    void collect(JSONObject object);
}
