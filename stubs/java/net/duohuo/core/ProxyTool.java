// Stand-in for the duohuo core library's activity injector (net.duohuo.core.ProxyTool).
package net.duohuo.core;

import android.content.Context;

import net.duohuo.core.ioc.Ioc;

public class ProxyTool {

    /** Called after setContentView: ties the screen to Ioc (application context, current activity). */
    public static void inject(Object target) {
        if (target instanceof Context) {
            Ioc.init((Context) target);
        }
    }

    /** Called from onResume: the resumed screen becomes Ioc's current activity. */
    public static void injectEvent(Object target) {
        inject(target);
    }

    /** Called from onPause: nothing to undo, Ioc's lifecycle callbacks move the current activity on. */
    public static void unInjectEvent(Object target) {
    }
}
