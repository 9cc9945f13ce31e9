// Stand-in for JsBridge's BridgeWebView: a WebView whose page script calls WebViewJavascriptBridge.callHandler(name, data, callbackId); the handler registered under that name (else the default handler) runs on the UI thread and its answer goes back to WebViewJavascriptBridge_callback(callbackId, answer).
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // This stub takes page calls through a JavascriptInterface object and answers by
        // evaluating WebViewJavascriptBridge_callback, whereas the library routes messages through
        // custom-scheme URL loads caught by its BridgeWebViewClient and answers through its own
        // injected script.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(final String handlerName, final String data, final String callbackId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(handlerName, data, callbackId);
                    }
                });
            }
        }, "WebViewJavascriptBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName == null ? null : mHandlers.get(handlerName);
        (handler != null ? handler : mDefaultHandler).handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null) {
                    evaluateJavascript("WebViewJavascriptBridge_callback(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                }
            }
        });
    }
}
