/*
 * Checks whether an app is installed by asking the package manager for its package info and
 * treating NameNotFoundException as not installed.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppTools {

    /**
     * Whether the WeChat app (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
