// Stand-in for the duohuo core library's HTTP client (net.duohuo.core.net.Net), over OkHttp.
package net.duohuo.core.net;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.cache.CacheManager;
import net.duohuo.core.net.cache.CachePolicy;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request description (url, params, headers). Each verb sends it on a worker thread and calls
 * the Task back on the main thread. With the system property czinfo.server set, every URL's
 * scheme://host:port is replaced by it (path and query kept).
 */
public class Net {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Net");
            t.setDaemon(true);
            return t;
        }
    });
    private static final List<NetInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean showProgress;
    private CachePolicy cachePolicy = CachePolicy.POLICY_NOCACHE;
    private Task task;

    /** Start-up hook: every request passes through the interceptor (onRequest, onResult); one per class. */
    public static void addInterceptor(NetInterceptor interceptor) {
        for (NetInterceptor old : interceptors) {
            if (old.getClass() == interceptor.getClass()) {
                interceptors.remove(old);
            }
        }
        interceptors.add(interceptor);
    }

    /** The URL as it is sent: czinfo.server replaces scheme, host and port when set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("czinfo.server");
        HttpUrl u = url == null ? null : HttpUrl.parse(url);
        HttpUrl s = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (u == null || s == null) {
            return url;
        }
        return u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build().toString();
    }

    public static Net url(String url) {
        Net net = new Net();
        net.url = url;
        return net;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A null value removes the parameter. */
    public void param(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void setParams(Object params) {
        this.params.clear();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                param(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    public void header(String key, String value) {
        headers.put(key, value);
    }

    /** Shows the IDialog progress on the current activity while the request runs. */
    public Net showProgress(boolean show) {
        showProgress = show;
        return this;
    }

    public void cache() {
        cache(CachePolicy.POLICY_ON_NET_ERROR);
    }

    public void cache(CachePolicy policy) {
        cachePolicy = policy == null ? CachePolicy.POLICY_NOCACHE : policy;
    }

    public CachePolicy cachePolicy() {
        return cachePolicy;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void get(Task task) {
        send("GET", task, null);
    }

    public void delete(Task task) {
        send("DELETE", task, null);
    }

    public void post(Task task) {
        send("POST", task, null);
    }

    public void put(Task task) {
        send("PUT", task, null);
    }

    public void patch(Task task) {
        send("PATCH", task, null);
    }

    /** POST as multipart/form-data; File values become file parts. */
    public void upload(Task task) {
        send("UPLOAD", task, null);
    }

    /** GET whose body is written to the file at path; the Task then gets a Result without JSON. */
    public void download(String path, Task task) {
        send("GET", task, new File(path));
    }

    /** Sends a prepared request (method, body, headers) again to the Task given by setTask. */
    public void request(Request.Builder builder) {
        execute(builder, null);
    }

    private void send(String method, Task task, File target) {
        this.task = task;
        HttpUrl u = url == null ? null : HttpUrl.parse(url);
        if (u == null) {
            Log.e("Net", "bad url: " + url);
            execute(null, null);
            return;
        }
        Request.Builder b = new Request.Builder();
        boolean query = method.equals("GET") || method.equals("DELETE");
        if (query) {
            HttpUrl.Builder ub = u.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            b.url(ub.build()).method(method, null);
        } else {
            b.url(u).method(method.equals("UPLOAD") ? "POST" : method, body(method.equals("UPLOAD")));
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        execute(b, target);
    }

    private RequestBody body(boolean multipart) {
        boolean hasFile = false;
        for (Object v : params.values()) {
            hasFile |= v instanceof File;
        }
        if (!multipart && !hasFile) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                fb.add(e.getKey(), String.valueOf(e.getValue()));
            }
            return fb.build();
        }
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
            } else {
                mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (params.isEmpty()) {
            mb.addFormDataPart("", "");
        }
        return mb.build();
    }

    private void execute(final Request.Builder builder, final File target) {
        final Task task = this.task;
        final String cacheKey = builder == null ? null : cacheKey(builder);
        final CachePolicy policy = cachePolicy;
        if (task != null) {
            task.url = url;
            task.params = new LinkedHashMap<>(params);
        }
        final DialogFragment[] progress = new DialogFragment[1];
        if (showProgress) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    Activity a = Ioc.getCurrentActivity();
                    try {
                        if (a != null && !a.isFinishing()) {
                            progress[0] = Ioc.get(IDialog.class).showProgress(a, "加载中...");
                        }
                    } catch (RuntimeException e) {
                        Log.w("Net", "progress not shown: " + e);
                    }
                }
            });
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                if (builder != null) {
                    try {
                        result = call(builder, target);
                        if (result.success() && policy != CachePolicy.POLICY_NOCACHE && target == null) {
                            Ioc.get(CacheManager.class).create(cacheKey, null, result.plain());
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.w("Net", "request failed: " + e);
                        String stored = policy == CachePolicy.POLICY_ON_NET_ERROR ? Ioc.get(CacheManager.class).get(cacheKey) : null;
                        if (stored != null) {
                            result = new Result(stored);
                            result.cache = true;
                        }
                    }
                }
                deliver(task, result, progress);
            }
        });
    }

    private Result call(Request.Builder builder, File target) throws IOException {
        for (NetInterceptor i : interceptors) {
            i.onRequest(builder);
        }
        Request request = builder.build();
        request = request.newBuilder().url(serverUrl(request.url().toString())).build();
        try (Response response = client.newCall(request).execute()) {
            Result result;
            if (target != null && response.isSuccessful()) {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                result = new Result("{}");
            } else {
                result = new Result(response.body().string());
            }
            result.response = response;
            result.requestBuilder = request.newBuilder();
            return result;
        }
    }

    private void deliver(final Task task, final Result result, final DialogFragment[] progress) {
        final Object built;
        Object b = null;
        if (task != null && result != null) {
            try {
                b = task.buildResult(result);
            } catch (RuntimeException e) {
                Log.e("Net", "buildResult failed", e);
            }
        }
        built = b;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (progress[0] != null) {
                    try {
                        progress[0].dismissAllowingStateLoss();
                    } catch (RuntimeException e) {
                        Log.w("Net", "progress not dismissed: " + e);
                    }
                }
                if (result == null) {
                    if (task != null) {
                        task.onError();
                    }
                    return;
                }
                if (task != null) {
                    task.result = result;
                }
                for (NetInterceptor i : interceptors) {
                    if (!i.onResult(new Task.TransData(result, task))) {
                        return;
                    }
                }
                if (!result.success()) {
                    String msg = result.jo.getString("message");
                    if (msg != null && !msg.isEmpty()) {
                        Ioc.get(IDialog.class).showToastShort(Ioc.getCurrentContext(), msg);
                    }
                }
                if (task != null) {
                    task.onResult(built);
                }
            }
        });
    }

    private String cacheKey(Request.Builder builder) {
        Request r = builder.build();
        return r.method() + " " + r.url() + " " + new TreeMap<>(params);
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
