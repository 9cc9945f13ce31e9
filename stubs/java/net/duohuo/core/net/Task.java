// Stand-in for the duohuo core library's request callback (net.duohuo.core.net.Task).
package net.duohuo.core.net;

public abstract class Task<T> {

    String url;
    Object params;
    Result result;

    /** Runs on a worker thread; its return value goes to onResult. */
    public Object buildResult(Result result) {
        return result;
    }

    /** Runs on the main thread for every answer, also a failed one (check Result.success()). */
    public void onResult(T result) {
    }

    /** Runs on the main thread when no answer arrived (network failure, bad URL). */
    public void onError() {
    }

    public String getUrl() {
        return url;
    }

    public Object getParams() {
        return params;
    }

    public Result getResult() {
        return result;
    }

    public static class TransData {
        public Object object;
        public Task task;

        TransData(Object object, Task task) {
            this.object = object;
            this.task = task;
        }
    }
}
