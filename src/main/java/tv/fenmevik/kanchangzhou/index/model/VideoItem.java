/*
 * Carries one video's show data as a raw JSONObject in a Serializable holder.
 */
package tv.fenmevik.kanchangzhou.index.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class VideoItem implements Serializable{
    public JSONObject show;

}
