package tv.fenmevik.kanchangzhou;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tv.fenmevik.kanchangzhou.base.uitl.DeviceUuidFactory;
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

    public static Context mContext;
    public static IWXAPI mWxApi;
    private static HttpProxyCacheServer mProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // Start-up wiring goes here: Ioc bindings, the DataView type registry, the Net
        // RequestInterceptor and the SDK set-up.
    }

    /**
     * One audio cache proxy for the whole app, caching into CZUtil.getVideoCacheDir.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (mProxy == null) {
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
        return new DeviceUuidFactory(mContext).getDeviceUuid().toString();
    }
}
