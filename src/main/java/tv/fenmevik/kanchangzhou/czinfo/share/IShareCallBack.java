/*
 * Outward callbacks of CzSharePop: share target and like and collect results, plus refresh.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 常州新闻定制分享pop对外回调
 */

public interface IShareCallBack {

    void refresh();
    void share(SHARE_MEDIA shareType);
    void like(boolean isLike);
    void collect(boolean isCollect);
}
