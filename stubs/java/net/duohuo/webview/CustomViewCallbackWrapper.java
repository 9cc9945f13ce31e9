// Stand-in for the duohuo webview library's wrapper of X5's full-screen view callback (net.duohuo.webview.CustomViewCallbackWrapper).
package net.duohuo.webview;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class CustomViewCallbackWrapper {

    private final IX5WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(IX5WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }
}
