/*
 * Shows the account cancellation notice and lets the user continue to verification or back out. On
 * creation it binds the layout, sets up the bridge web view, then fetches the page keyed
 * cancellation_notice and renders that page's HTML content field in the web view once the request
 * succeeds. Both buttons finish the screen.
 */
package tv.fenmevik.kanchangzhou.web;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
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
import tv.fenmevik.kanchangzhou.user.account.AccountVerificationActivity;

public class CancleAccountWebActivity extends CzinfoBaseActivity {

    public BridgeWebView webview;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_account_web);
        ButterKnife.bind(this);
        initView();
        setTitle("注销须知");

        requestCzInfo("cancellation_notice");

        // Forwards the phone extra this screen was launched with, unchanged even if absent, plus
        // type 1. Finishing after starting verification removes the notice from the back stack, so
        // going back from verification skips it.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = getIntent().getStringExtra("phone");
                Intent intent = new Intent(getActivity(), AccountVerificationActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Puts the key into the request path, so cancellation_notice becomes
     * .../page/cancellation_notice. Only a successful result loads anything; on failure the web
     * view stays blank.
     */
    public void requestCzInfo(String pageKey) {
        Net net = new Net();
        net.setUrl(String.format("https://portal.example/api/v1/page/%s", pageKey));
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONObject jo = result.getRData();
                    webview.loadDataWithBaseURL("",
                            SafeJsonUtil.getString(jo, "content"), "text/html", "utf-8", "");
                }
            }
        });
    }

    /**
     * If the layout lacks the web view this returns with nothing configured. Otherwise it enables
     * DOM storage, answers bridge calls with the library's default handler and installs a plain
     * chrome client.
     */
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
        if (webview != null){
            webview.clearCache(true);
        }
    }
}
