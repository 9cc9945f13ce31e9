/*
 * Displays a server-supplied HTML page picked by the pageKey extra, such as the about page, user
 * agreement or privacy agreement. It titles the screen from the key and prepares the bridge web
 * view before requesting the page. It then renders the returned content field as UTF-8 HTML and
 * clears the web view cache when the activity is destroyed.
 */
package tv.fenmevik.kanchangzhou.web;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.WebChromeClient;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;

public class HtmlWebActivity extends CzinfoBaseActivity {

    public BridgeWebView webview;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);
        ButterKnife.bind(this);
        initView();
        String pageKey = getIntent().getStringExtra("pageKey");
        // Only these three keys set a title; any other or missing key keeps the default title but
        // is still requested.
        if ("about".equals(pageKey)){
            setTitle("关于我们");
        }else if ("user_agreement".equals(pageKey)){
            setTitle("用户协议");
        }else if ("privacy_agreement".equals(pageKey)){
            setTitle("隐私协议");
        }
        requestCzInfo(pageKey);
    }

    /**
     * The key becomes the last path segment of the URL. Success is the only case that loads
     * anything; a failed request leaves the web view blank.
     */
    public void requestCzInfo(String pageKey) {
        Net net = new Net();
        net.setUrl(String.format("https://portal.example/api/v1/page/%s", pageKey));
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONObject jo = result.getRData();
                    webview.loadDataWithBaseURL("", SafeJsonUtil.getString(jo, "content"), "text/html", "utf-8", "");
                }
            }
        });
    }

    public void initView() {
        webview = (BridgeWebView) findViewById(R.id.webview);
        if (webview == null) return;
        webview.getSettings().setDomStorageEnabled(true);
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also clears disk-cached files, and the null check covers layouts without a
        // web view.
        if (webview != null){
            webview.clearCache(true);
        }
    }
}
