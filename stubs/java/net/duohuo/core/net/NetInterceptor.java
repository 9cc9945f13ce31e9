// Stand-in for the duohuo core library's request hook (net.duohuo.core.net.NetInterceptor).
package net.duohuo.core.net;

import okhttp3.Request;

public interface NetInterceptor {

    /** Called (on a worker thread) before each request is sent; may add headers. */
    void onRequest(Request.Builder requestBuilder);

    /** Called on the main thread with the raw Result; false keeps it from the task. */
    boolean onResult(Task.TransData transData);
}
