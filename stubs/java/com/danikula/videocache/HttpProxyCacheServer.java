// Stand-in for AndroidVideoCache's HttpProxyCacheServer: runs no proxy and caches nothing, so getProxyUrl hands back the original URL and no cache listener is ever called.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder cacheDirectory(File cacheDir) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(mContext);
        }
    }
}
