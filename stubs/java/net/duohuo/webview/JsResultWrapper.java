// Stand-in for the duohuo webview library's wrapper of X5's JS dialog result (net.duohuo.webview.JsResultWrapper).
package net.duohuo.webview;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class JsResultWrapper {

    private final JsResult result;

    public JsResultWrapper(JsResult result) {
        this.result = result;
    }
}
