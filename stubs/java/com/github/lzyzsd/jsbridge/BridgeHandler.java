// Stand-in for JsBridge's BridgeHandler: Java code a page's script calls by handler name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
