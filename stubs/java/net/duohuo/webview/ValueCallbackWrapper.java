// Stand-in for the duohuo webview library's wrapper of X5's value callback (net.duohuo.webview.ValueCallbackWrapper).
package net.duohuo.webview;

import com.tencent.smtt.sdk.ValueCallback;

public class ValueCallbackWrapper<T> {

    private final ValueCallback<T> callback;

    public ValueCallbackWrapper(ValueCallback<T> callback) {
        this.callback = callback;
    }
}
