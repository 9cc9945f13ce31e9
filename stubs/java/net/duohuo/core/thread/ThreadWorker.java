// Stand-in for the duohuo core library's worker pool (net.duohuo.core.thread.ThreadWorker).
package net.duohuo.core.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadWorker {

    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadWorker");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(final Task task) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doInBackground();
                } catch (RuntimeException e) {
                    Log.e("ThreadWorker", "task failed", e);
                }
                task.transfer(null, Task.DONE);
            }
        });
    }
}
