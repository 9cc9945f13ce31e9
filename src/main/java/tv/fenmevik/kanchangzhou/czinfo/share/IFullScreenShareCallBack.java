/*
 * Outward callbacks for the chosen share target and for like and collect state changes.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 常州新闻全屏视频pop对外回调
 */

public interface IFullScreenShareCallBack {

    void share(SHARE_MEDIA shareType);
    void like(boolean isLike);
    void collect(boolean isCollect);
}
