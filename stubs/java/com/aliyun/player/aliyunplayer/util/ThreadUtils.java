// Stand-in for the Aliyun player UI kit's ThreadUtils: runs a task on the main thread after a delay in ms.
package com.aliyun.player.aliyunplayer.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static void runOnUiThread(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
