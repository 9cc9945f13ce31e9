/*
 * Turns redirect descriptions into screen launches. go reads redirect_type. For internal targets
 * it uses redirectable_type and redirectable_id to choose an activity and its extras; external
 * targets open a web screen with redirect_url. shareGo maps a route path string, and
 * jumpToManuscriptDetatil a numeric type, to the same set of screens. Most paths also set the
 * static API.type flag to 0 or 1 before launching. go and shareGo drop the call when
 * CZUtil.isFastClick reports a repeat tap.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.API;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.index.SpecialActivity;
import tv.fenmevik.kanchangzhou.index.VideoList2Activity;
import tv.fenmevik.kanchangzhou.index.VideoPlayActivity;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;
import tv.fenmevik.kanchangzhou.web.OutHtmlWebActivity;

public class JumpUtil {

    public static void go(Context context, JSONObject redirectJo) {

        // Same as the three-argument form, with no extra data object.
        go(context, redirectJo, null);
    }


    public static void go(Context context, JSONObject redirectJo, JSONObject dataJo) {
        // The guard also stamps the click time, so a second go within 500 ms of any checked tap is
        // silently dropped.
        if (CZUtil.isFastClick()) {
            return;
        }
        // Reset to 0 on every call that passes the tap guard, even when nothing opens. Only
        // czh_article and czh set it to 1.
        API.type = 0;
        String type = SafeJsonUtil.getString(redirectJo, "redirect_type");
        Intent it = new Intent();

        if ("internal".equals(type)) {
            String redirectableType = SafeJsonUtil.getString(redirectJo, "redirectable_type");
            String id = SafeJsonUtil.getString(redirectJo, "redirectable_id");
            if ("gallery".equals(redirectableType)) {
                it.setClass(context, PhotosActivity.class);
                it.putExtra("id", id);
            } else if ("article".equals(redirectableType)) {
                // article and czh_article open the same web page for the id. They differ only in
                // the type extra, 0 versus 1, and in API.type.
                it.setClass(context, NormalWebActivity.class);
                it.putExtra("url", "http://h5.app.example/czinfo/#detail/kczDetail?id=" + id);
                it.putExtra("isInfoDetail", true);
                it.putExtra("articleId", id);
                it.putExtra("type", 0);
            } else if ("special".equals(redirectableType)) {
                it.setClass(context, SpecialActivity.class);
                it.putExtra("id", id);
            } else if ("czh_article".equals(redirectableType)) {
                API.type = 1;
                it.setClass(context, NormalWebActivity.class);
                it.putExtra("url", "http://h5.app.example/czinfo/#detail/kczDetail?id=" + id);
                it.putExtra("isInfoDetail", true);
                it.putExtra("articleId", id);
                it.putExtra("type", 1);
            } else if ("video".equals(redirectableType)) {
                it.setClass(context, VideoList2Activity.class);
                it.putExtra("id", id);
            } else if ("mini_video".equals(redirectableType)) {
                it.setClass(context, VideoPlayActivity.class);
                it.putExtra("id", id);
            } else if ("audio".equals(redirectableType)) {
                it.setClass(context, AudioPlayActivity.class);
                it.putExtra("id", id);
            } else if ("ask_politics".equals(redirectableType)) {
                // Opens a question page in the web screen and sets no articleId extra.
                it.setClass(context, NormalWebActivity.class);
                it.putExtra("url", "http://h5.app.example/czinfo/#mine/ask?id=" + id);
                it.putExtra("isInfoDetail", false);
                it.putExtra("type", 0);
            } else if ("czh".equals(redirectableType)) {
                API.type = 1;
                it.setClass(context, FollowDetailsActivity.class);
                // The czh page takes the id under the hash_id key rather than id.
                it.putExtra("hash_id", id);
            }
            // NEW_TASK lets this start from a non-Activity context. A type not handled above
            // opens nothing.
            if (it.getComponent() != null) {
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } else if ("external".equals(type)) {
            // External links get no NEW_TASK flag, and only this branch attaches dataJo, as JSON
            // text under data. Any other redirect_type opens nothing.
            String redirect_url = SafeJsonUtil.getString(redirectJo, "redirect_url");
            it.setClass(context, OutHtmlWebActivity.class);
            it.putExtra("url", redirect_url);
            if (dataJo != null) {
                it.putExtra("data", dataJo.toJSONString());
            }
            context.startActivity(it);
        }

    }

    public static void shareGo(Context context, String type, String id) {
        if (CZUtil.isFastClick()) {
            return;
        }
        // An empty type opens nothing. The cz variants of photos, article, video and mini video
        // put type 1 and set API.type to 1. Their kcz counterparts put no type extra and set
        // API.type to 0.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Intent it = null;
        if ("/kczPhotosDetail".equals(type)) {
            it = new Intent(context, PhotosActivity.class);
            it.putExtra("id", id);
            API.type = 0;
        } else if ("/czPhotosDetail".equals(type)) {
            it = new Intent(context, PhotosActivity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            API.type = 1;
        } else if ("/kczDetail".equals(type)) {
            it = new Intent(context, NormalWebActivity.class);
            it.putExtra("url", "http://h5.app.example/czinfo/#detail/kczDetail?id=" + id);
            it.putExtra("isInfoDetail", true);
            it.putExtra("articleId", id);
            it.putExtra("type", 0);
            API.type = 0;
        } else if ("/czDetail".equals(type)) {
            API.type = 1;
            it = new Intent(context, NormalWebActivity.class);
            it.putExtra("url", "http://h5.app.example/czinfo/#detail/kczDetail?id=" + id);
            it.putExtra("isInfoDetail", true);
            it.putExtra("articleId", id);
            it.putExtra("type", 1);

        } else if ("/kczVideoDetail".equals(type)) {
            it = new Intent(context, VideoList2Activity.class);
            it.putExtra("id", id);
            API.type = 0;
        } else if ("/czVideoDetail".equals(type)) {
            it = new Intent(context, VideoList2Activity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            API.type = 1;
        } else if ("/kczMiniVideoDetail".equals(type)) {
            it = new Intent(context, VideoPlayActivity.class);
            it.putExtra("id", id);
            API.type = 0;
        } else if ("/czMiniVideoDetail".equals(type)) {
            it = new Intent(context, VideoPlayActivity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            API.type = 1;
        } else if ("/kczAudioDetail".equals(type)) {
            it = new Intent(context, AudioPlayActivity.class);
            it.putExtra("id", id);
            API.type = 0;
        } else if ("/wenzhengDetail".equals(type)) {
            // /wenzhengDetail and /czInfo leave API.type as an earlier call set it.
            it = new Intent(context, NormalWebActivity.class);
            it.putExtra("url", "http://h5.app.example/czinfo/#mine/ask?id=" + id);
            it.putExtra("isInfoDetail", false);
            it.putExtra("type", 0);
        } else if ("/czInfo".equals(type)) {
            it = new Intent(context, FollowDetailsActivity.class);
            it.putExtra("hash_id", id);
        }
        // it stays null for unmatched paths, and that skips the launch.
        if (it != null) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    /**
     * 跳转到稿件现场详情
     */
    public static void jumpToManuscriptDetatil(Context context, String id, JSONObject jo) {
        // Always sets API.type to 1. The content type comes from the type key when present,
        // otherwise from source_type. Value 3 and any value not listed open nothing. Unlike go's
        // internal branch, no NEW_TASK flag is added.
        API.type = 1;
        int type;
        if (jo.containsKey("type")) {
            type = SafeJsonUtil.getInteger(jo, "type");
        } else {
            type = SafeJsonUtil.getInteger(jo, "source_type");
        }
        Intent it;
        // ([{ value: 1, label: '现场文章' }, {value: 2, label: '组图'}, { value: 3, label: '专题'}, { value: 4, label: '视频'}, { value: 5, label: '超链接'}, { value: 7, label: '小视频'}])
        if (1 == type) {
            it = new Intent(context, NormalWebActivity.class);
            // Type 1 uses the entry page rather than kczDetail, with type extra 1.
            it.putExtra("url", "http://h5.app.example/czinfo/#detail/entry?id=" + id);
            it.putExtra("isInfoDetail", true);
            it.putExtra("articleId", id);
            it.putExtra("type", 1);
            context.startActivity(it);
        } else if (2 == type) {
            it = new Intent(context, PhotosActivity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            context.startActivity(it);
        } else if (3 == type) {
            // 专题不跳转
        } else if (4 == type) {
            it = new Intent(context, VideoList2Activity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            context.startActivity(it);
        } else if (5 == type) {
            // Hyperlinks ignore id and open metas.out_link instead.
            String url = SafeJsonUtil.getString(SafeJsonUtil.getJSONObject(jo, "metas"), "out_link");
            it = new Intent(context, OutHtmlWebActivity.class);
            it.putExtra("url", url);
            context.startActivity(it);
        } else if (7 == type) {
            it = new Intent(context, VideoPlayActivity.class);
            it.putExtra("id", id);
            it.putExtra("type", 1);
            context.startActivity(it);
        }
    }

    /**
     * 跳转到问政详情
     */
    public static void jumpToQuestion(Context context) {
        // Opens the fixed politics entry page in the web screen; it takes no id and sets no type
        // extra.
        Intent it = new Intent(context, NormalWebActivity.class);
        it.putExtra("url", "http://h5.app.example/czinfo/#politics/entry");
        it.putExtra("isInfoDetail", false);
        context.startActivity(it);
    }
}
