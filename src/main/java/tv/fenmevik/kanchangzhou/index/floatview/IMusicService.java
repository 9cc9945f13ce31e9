/*
 * Service side: its control binder, current item as JSON and play state.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

import com.alibaba.fastjson.JSONObject;

public interface IMusicService {

    IMusicBinder getMusicBinder();

    JSONObject getObject();

    /**
     * 获取当前播放状态
     */
    boolean isPlaying();
}
