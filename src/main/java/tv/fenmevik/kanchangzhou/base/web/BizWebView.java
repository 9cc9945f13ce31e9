/*
 * Wraps the X5 WebView engine with fixed settings and turns each engine callback it uses into a
 * simpler abstract hook for subclasses. Construction runs init, which sets up settings and storage
 * and installs a page client and a chrome client, then clickListener, which reports long-pressed
 * images. Page events flow from MagWebViewClient and the anonymous chrome client through
 * BizWebView.this into the abstract methods, which receive only plain values or wrapper objects
 * around engine callbacks. Storage paths come from getExternalFilesDir, and initX5Env is a static
 * entry point that starts engine setup with callbacks that only log.
 */
package tv.fenmevik.kanchangzhou.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import net.duohuo.webview.CustomViewCallbackWrapper;
import net.duohuo.webview.FileChooserParamsWrapper;
import net.duohuo.webview.JsResultWrapper;
import net.duohuo.webview.ValueCallbackWrapper;
import net.duohuo.webview.WebResourceResponseSon;

public abstract class BizWebView extends WebView {

    /**
     * Delegates to the two-argument constructor so init and clickListener run exactly once.
     */
    public BizWebView(Context context) {
        this(context, null);
    }

    public BizWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        clickListener();
    }

    public BizWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        clickListener();
    }

    protected abstract void onReceivedError(int errorCode, String description, String failingUrl);

    protected abstract void onPageFinished();

    protected abstract void onPageStarted(String url);

    /** Decides whether the page's origin may read the device location. */
    protected abstract boolean onGeolocationPermissionsShowPrompt(String origin);

    protected abstract void onJsAlert(String message);

    protected abstract void openFileChooser(ValueCallbackWrapper<Uri> valueCallback, String acceptType, String capture);

    protected abstract void onShowFileChooser(ValueCallbackWrapper<Uri[]> uriCall, FileChooserParamsWrapper wrapper);

    protected abstract void onJsConfirm(String message, JsResultWrapper wrapper);

    protected abstract void onReceivedTitle(String title);

    protected abstract void onProgressChanged(int newProgress);

    protected abstract void onCreateWindow(String url);

    protected abstract void onHideCustomView();

    protected abstract void onShowCustomView(View view, CustomViewCallbackWrapper viewCallback);

    protected abstract boolean shouldOverrideUrlLoading(String url);

    protected abstract WebResourceResponseSon shouldInterceptRequest(String url);

    /**
     * Read in init before any custom agent is set, so it holds the engine's own user agent, which
     * subclasses can build on after calling setUserAgentString.
     */
    protected String defaultUserAgent;

    private void init() {
        MagWebViewClient webViewClient = new MagWebViewClient();
        setWebViewClient(webViewClient);
        // Below KitKat images start disabled; MagWebViewClient.onPageStarted switches them on once
        // a page begins loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }

        WebSettings settings = getSettings();
        try {
            // Plugin support is best effort: any exception thrown here is printed and the rest of
            // setup continues.
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);        //5.0以上开启混合模式加载
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database, app cache and geolocation data all share one directory, <base>/duohuo/webview,
        // which getExternalFilesDir creates on demand.
        String databasePath = getExternalFilesDir("webview").getPath();
        settings.setDatabasePath(databasePath);

        // Caps the application cache at 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = getExternalFilesDir("webview").getPath();
        settings.setAppCachePath(appCacheDir);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);

        // With multiple windows enabled, window.open and target links reach onCreateWindow below
        // instead of loading in this view.
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        defaultUserAgent = settings.getUserAgentString();

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        requestFocus();

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // The third argument false means the decision is not retained, so later requests
                // from the same origin reach the subclass again.
                callback.invoke(origin, BizWebView.this.onGeolocationPermissionsShowPrompt(origin), false);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                BizWebView.this.onReceivedTitle(title);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // The alert is confirmed at once so page script never waits on it; the subclass
                // only sees the text.
                BizWebView.this.onJsAlert(message);
                jsResult.confirm();//强制确认
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                // Returning true tells the engine this client owns the dialog, so the page's
                // answer depends on the subclass resolving the wrapped result.
                BizWebView.this.onJsConfirm(message, new JsResultWrapper(jsResult));
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                BizWebView.this.openFileChooser(new ValueCallbackWrapper<>(valueCallback), acceptType, capture);
            }

            //新窗口要打开的链接交给 onCreateWindow 处理
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A throwaway view receives the new window; its client catches the first URL it
                // would load, hands that URL to onCreateWindow and returns true so the throwaway
                // view never loads it.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        BizWebView.this.onCreateWindow(url);
                        return true;
                    }
                });
                // The engine passes a transport in the message; the new view must be set on it
                // before sendToTarget delivers the message back.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                BizWebView.this.onShowFileChooser(new ValueCallbackWrapper<>(filePathCallback), new FileChooserParamsWrapper(fileChooserParams));
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                BizWebView.this.onProgressChanged(newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty frame matching its parent serves as the video loading view.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                BizWebView.this.onShowCustomView(view, new CustomViewCallbackWrapper(callback));
            }

            @Override
            public void onHideCustomView() {
                BizWebView.this.onHideCustomView();
            }
        };
        setWebChromeClient(webChromeClient);
    }

    /**
     * Page-level client that forwards navigation, page start and finish, errors and request
     * interception to the abstract hooks.
     */
    public class MagWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return BizWebView.this.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            BizWebView.this.onPageFinished();

        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Turns image loading back on for the case where init disabled it below KitKat; on
            // newer versions it is already true.
            if (!getSettings().getLoadsImagesAutomatically()) {
                getSettings().setLoadsImagesAutomatically(true);
            }
            BizWebView.this.onPageStarted(url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            BizWebView.this.onReceivedError(errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            WebResourceResponseSon response = BizWebView.this.shouldInterceptRequest(url);
            // A null from the subclass falls back to the engine's default loading; a non-null
            // response is served instead.
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(webView, url);
        }
    }

    private void clickListener() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only images and image links are consumed, with getExtra carrying the image URL
                // passed to onResClickRecognit; returning false for other hits leaves the long
                // press to default handling.
                HitTestResult hitTestResult = getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    onResClickRecognit(hitTestResult.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Overrides the agent for later requests, while defaultUserAgent keeps the value read in init.
     */
    protected void setUserAgentString(String userAgentString) {
        getSettings().setUserAgentString(userAgentString);
    }


    /**
     * Builds <base>/duohuo/<type>, where base is the app's external files directory when external
     * storage is mounted and the internal cache directory otherwise, creating each level if
     * missing; for "webview" with storage mounted this gives <external files>/duohuo/webview.
     */
    public File getExternalFilesDir(String type) {
        File file;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getContext().getCacheDir(), "/duohuo");
        } else {
            file = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/duohuo");
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(file.getAbsolutePath() + "/" + type);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Receives the image URL found by a long press in clickListener.
     */
    public abstract void onResClickRecognit(String url);

    /**
     * Starts X5 core initialization; the callbacks only log whether the view core loaded (true in
     * onViewInitFinished) and when core init finishes.
     */
    public static void initX5Env(Context mContext) {

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("QbSdk", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("QbSdk", " onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(mContext, cb);
    }
}
