/*
 * Sets up process-wide state once, when the app process starts: the static context and WeChat API
 * handle, the Ioc container with its dialog binding, the network interceptor, Fresco, and the
 * table that maps row type names to data view classes. Other code reads these statics instead of
 * holding its own references, so they are valid only after onCreate has run. The audio cache proxy
 * is built lazily on its first request and then shared.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;

import tv.fenmevik.kanchangzhou.base.net.RequestInterceptor;
import tv.fenmevik.kanchangzhou.base.uitl.DeviceUuidFactory;
import tv.fenmevik.kanchangzhou.base.view.dialog.CzinfoDialog;
import tv.fenmevik.kanchangzhou.index.dataview.*;
import tv.fenmevik.kanchangzhou.live.viewtype.PreProgarmDataView;
import tv.fenmevik.kanchangzhou.user.dataview.MyCollectDataView;
import tv.fenmevik.kanchangzhou.user.dataview.MyCommentView;
import tv.fenmevik.kanchangzhou.user.dataview.MyCzCollectDataView;
import tv.fenmevik.kanchangzhou.user.dataview.MyCzCommentView;
import tv.fenmevik.kanchangzhou.user.question.QuestionNoImageView;
import tv.fenmevik.kanchangzhou.user.question.QuestionRightImageView;
import tv.fenmevik.kanchangzhou.utils.CZUtil;

/**
 * The application: keeps the app context, the WeChat API and the audio cache proxy for the rest
 * of the code.
 */
public class CzinfoApplication extends Application {
    /**
     * WeChat app id the WeChat API is created with (the real id is set with the SDK set-up).
     */
    public static final String WX_APP_ID = "wx_app_id";

    /**
     * Set to the Application itself, so it lives as long as the process and can sit in a static
     * without holding on to an activity.
     */
    public static Context mContext;
    public static IWXAPI mWxApi;
    /**
     * Null until the first getProxy call, then reused for every later call.
     */
    private static HttpProxyCacheServer mProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other set-up steps so that code they run can already use mContext.
        mContext = this;
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // Ioc is initialised first so that bind can register CzinfoDialog as the class handed out
        // for IDialog.
        Ioc.init(this);
        Ioc.bind(IDialog.class, CzinfoDialog.class);
        Net.addInterceptor(new RequestInterceptor());
        // Fresco has to be initialised before any Fresco image view is inflated, so it runs here
        // ahead of every activity.
        Fresco.initialize(this);
        registerDataViews();
    }

    /**
     * The row type names the list screens pass to DataPageAdapter (or put in "_type").
     */
    private static void registerDataViews() {
        // Each line pairs a row type name with the data view class DataPageAdapter uses for rows
        // of that type; a new row type needs a line here.
        DataPageAdapter.registerDataView("circle_item", CircleDataView.class);
        DataPageAdapter.registerDataView("text_info", TextInfoDataView.class);
        DataPageAdapter.registerDataView("big_pic_info", BigPicInfoDataView.class);
        DataPageAdapter.registerDataView("single_pic_info", SinglePicInfoDataView.class);
        DataPageAdapter.registerDataView("three_pic_info", ThreePicInfoDataView.class);
        DataPageAdapter.registerDataView("icons", IconsDataView.class);
        DataPageAdapter.registerDataView("pic_slide", PicSlideDataView.class);
        DataPageAdapter.registerDataView("people_list", PeopleListDataView.class);
        DataPageAdapter.registerDataView("card_list", CardListDataView.class);
        DataPageAdapter.registerDataView("card_view", CardDataView.class);
        DataPageAdapter.registerDataView("ad", AdDataView.class);
        DataPageAdapter.registerDataView("comment_item", CommentDataView.class);
        DataPageAdapter.registerDataView("comment_white_item", CommentWhiteDataView.class);
        DataPageAdapter.registerDataView("cz_comment_item", CzCommentDataView.class);
        DataPageAdapter.registerDataView("system_message", SystemMessageDataView.class);
        DataPageAdapter.registerDataView("reply_my_message", ReplyMyMessageDataView.class);
        DataPageAdapter.registerDataView("history_message", HistoryMessageDataView.class);
        DataPageAdapter.registerDataView("praise_list", PraiseListDataView.class);
        DataPageAdapter.registerDataView("cz_praise_list", CzPraiseListDataView.class);
        DataPageAdapter.registerDataView("my_comment_item", MyCommentView.class);
        DataPageAdapter.registerDataView("my_cz_comment_item", MyCzCommentView.class);
        DataPageAdapter.registerDataView("my_collect_item", MyCollectDataView.class);
        DataPageAdapter.registerDataView("my_czcollect_item", MyCzCollectDataView.class);
        DataPageAdapter.registerDataView("pre_program_item", PreProgarmDataView.class);
        DataPageAdapter.registerDataView("yi_live_item", YiLiveHomeDataView.class);
        DataPageAdapter.registerDataView("wz_no_image", QuestionNoImageView.class);
        DataPageAdapter.registerDataView("wz_right_image", QuestionRightImageView.class);
    }

    /**
     * One audio cache proxy for the whole app, caching into CZUtil.getVideoCacheDir.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (mProxy == null) {
            // Built on the application context, so passing an activity here does not keep that
            // activity alive through the static proxy.
            mProxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .cacheDirectory(CZUtil.getVideoCacheDir(context))
                    .build();
        }
        return mProxy;
    }

    /**
     * This device's id, kept in preferences by DeviceUuidFactory.
     */
    public static String getDeviceId_2() {
        // A new DeviceUuidFactory is created on each call and reads mContext, so this works only
        // after onCreate has set it.
        return new DeviceUuidFactory(mContext).getDeviceUuid().toString();
    }
}
