// Stand-in for the duohuo webview library's wrapper of X5's file chooser parameters (net.duohuo.webview.FileChooserParamsWrapper).
package net.duohuo.webview;

import com.tencent.smtt.sdk.WebChromeClient;

public class FileChooserParamsWrapper {

    private final WebChromeClient.FileChooserParams params;

    public FileChooserParamsWrapper(WebChromeClient.FileChooserParams params) {
        this.params = params;
    }
}
