// Stand-in for the duohuo core library's background job (net.duohuo.core.thread.Task).
package net.duohuo.core.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Task {

    /** The what value doInUI gets once doInBackground has returned. */
    static final int DONE = 0;

    private final Context context;

    public Task(Context context) {
        this.context = context;
    }

    /** Runs on a worker thread. */
    public void doInBackground() {
    }

    /** Runs on the main thread for each transfer, and once more with what 0 at the end. */
    public void doInUI(Object obj, Integer what) {
    }

    /** Hands obj to doInUI(obj, what) on the main thread, unless the owning activity is gone by then. */
    public void transfer(final Object obj, final int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                doInUI(obj, what);
            }
        });
    }
}
