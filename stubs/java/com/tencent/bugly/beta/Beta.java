// Stand-in for Bugly's update check (com.tencent.bugly.beta.Beta): the served SDK fails Robolectric's bytecode verification, and there is no update server here.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    /** Asks for an update; with no update service the app is always up to date. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade: no update service, nothing to do");
    }
}
