/*
 * Sends web links and images to a chosen share platform through the share library, and opens a
 * WeChat mini program through the application's shared WeChat API object. Each share method first
 * registers the WeChat keys when the target is WeChat chat or moments. It then builds the media
 * object and hands it to a ShareAction with a callback. Image shares stop with a toast when WeChat
 * is not installed, whatever the platform. If the caller gives no listener, a default one shows a
 * toast on failure or cancel.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.bean.ShareBean;

public class ShareUtils {
    /**
     * 网页分享
     */
    public static void shareWeb(final Activity activity, ShareBean shareBean, final SHARE_MEDIA platform) {
        // A null bean is ignored silently, while a bean without an image URL ends with a toast
        // instead of a share.
        if (shareBean == null) return;
        if (TextUtils.isEmpty(shareBean.getImageUrl())) {//图片为空
            Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "图片为空");
            return;
        }

        // Runs before the ShareAction is built, so the WeChat keys are in place when share() is
        // called.
        initWeixin(platform);
        UMWeb umWeb = new UMWeb(shareBean.getWebUrl());
        umWeb.setTitle(shareBean.getTitle());//标题
        umWeb.setDescription(shareBean.getDescription());//描述
        if (TextUtils.isEmpty(shareBean.getImageUrl())) {
            umWeb.setThumb(new UMImage(activity, shareBean.getImageID()));
        } else {
            umWeb.setThumb(new UMImage(activity, shareBean.getImageUrl()));
        }
        // A listener carried by the bean takes precedence; otherwise the default listener that
        // shows toasts is used.
        UMShareListener listener = (shareBean.getUmShareListener() != null) ? shareBean.getUmShareListener() : getDefaultUMListener(activity);
        new ShareAction(activity).setPlatform(platform).withMedia(umWeb).setCallback(listener).share();
    }

    /**
     * 图片内容的分享
     */
    public static void shareImage(final Activity activity, String imageUrl, final SHARE_MEDIA platform) {
        // The WeChat install check runs for every platform, so a non-WeChat target still needs
        // WeChat installed.
        if (!AppTools.isWeixinAvilible(activity)) {
            ToastUtils.show(activity, "请先安装微信");
            return;
        }
        initWeixin(platform);
        UMImage umImage = new UMImage(activity, imageUrl);
        // For a non-empty URL the image also serves as its own thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            umImage.setThumb(umImage);
        }
        new ShareAction(activity).setPlatform(platform).withMedia(umImage).setCallback(getDefaultUMListener(activity)).share();
    }

    /**
     * Same flow as the URL overload, but the image comes from an in-memory bitmap and no thumbnail
     * is set.
     */
    public static void shareImage(final Activity activity, Bitmap bitmap, final SHARE_MEDIA platform) {
        if (!AppTools.isWeixinAvilible(activity)) {
            ToastUtils.show(activity, "请先安装微信");
            return;
        }
        initWeixin(platform);
        UMImage umImage = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(platform).withMedia(umImage).setCallback(getDefaultUMListener(activity)).share();
    }

    /**
     * Only WEIXIN and WEIXIN_CIRCLE trigger this; for other platforms any config set earlier stays
     * as it was.
     */
    private static void initWeixin(SHARE_MEDIA platform) {
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform) || SHARE_MEDIA.WEIXIN.equals(platform)) {
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("tv.fenmevik.kanchangzhou.fileprovider");
        }
    }

    /**
     * 获取默认的UMShareListener
     */
    private static UMShareListener getDefaultUMListener(final Activity activity) {
        // Each toast is posted through runOnUiThread, so it is shown on the UI thread whatever
        // thread delivers the callback; the start callback is ignored and the result callback
        // shows nothing.
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only a non-null throwable is logged; the failure toast is shown either way.
                if (throwable != null)
                    Log.d("throw", "throw:" + throwable.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        return listener;
    }

    /**
     * The send result is not checked, and CzinfoApplication.mWxApi is expected to be initialised
     * by the application before this is called.
     */
    public static void openSmallProgram(String appId) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        CzinfoApplication.mWxApi.sendReq(req);
    }
}
