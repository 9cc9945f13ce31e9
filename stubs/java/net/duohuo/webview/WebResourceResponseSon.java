// Stand-in for the duohuo webview library's intercepted-response type (net.duohuo.webview.WebResourceResponseSon), an X5 WebResourceResponse.
package net.duohuo.webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebResourceResponseSon extends WebResourceResponse {
}
