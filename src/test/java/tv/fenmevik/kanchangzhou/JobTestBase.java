package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared helpers for the job tests: the app runs as TestCzinfoApplication against the backend
 * stand-in; a test may start its own server with its own data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class JobTestBase {
    private BackendServer own;

    /** The backend the app talks to now. */
    protected BackendServer server() {
        return own != null ? own : TestCzinfoApplication.server;
    }

    /** Starts a server with this test's own data (JSON text) and points the app at it. */
    protected BackendServer useData(String json) throws IOException {
        own = BackendServer.start(json, 0);
        System.setProperty("czinfo.server", own.baseUrl());
        return own;
    }

    /**
     * A new process on a device: the app's static click throttle, ButterKnife's static debounce
     * (re-enabled by a post a finished test may leave unrun) and the read-mark and ad singletons
     * start afresh in each test.
     */
    @Before
    public void freshStatics() throws ReflectiveOperationException {
        // the test's clock starts afresh: the last tap was long ago
        setStatic(CZUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(ReadIdConfig.class, "mInstance", null);
        setStatic(AdverteUtils.class, "mInstance", null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A field's value, looked up in the object's class and then its superclasses. */
    protected static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // up to the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @After
    public void restoreServer() {
        // runs what taps left queued, e.g. ButterKnife's static re-enable of clicks, which would
        // otherwise be dropped with the looper and block every later tap in this JVM
        ShadowLooper.idleMainLooper();
        if (own != null) {
            own.stop();
            own = null;
            System.setProperty("czinfo.server", TestCzinfoApplication.server.baseUrl());
        }
        TestCzinfoApplication.server.clearRequests();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets time pass on the main looper's clock and, up to 600 ms, on the wall clock too: the app's
     * 500 ms tap throttle (CZUtil.isFastClick) reads the wall clock.
     */
    protected static void idle(long millis) {
        long slept = 0;
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            slept += 10;
            sleep(10);
        }
        sleep(Math.min(millis, 600) - slept);
    }

    private static void sleep(long millis) {
        try {
            if (millis > 0) {
                Thread.sleep(millis);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first TextView under root showing exactly this text, looking through VISIBLE views only (as texts() does); null if none. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text under root, or its nearest parent that takes taps. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Logs in on the server with the password and stores the token as LoginActivity does. */
    protected String login(String mobile, String password) throws IOException {
        Request request = new Request.Builder().url(server().baseUrl() + "/api/v1/user/login/normal")
                .post(new FormBody.Builder().add("account", mobile).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = JSON.parseObject(response.body().string()).getJSONObject("data")
                    .getJSONObject("auth").getString("token");
            SharedPreferencesUtils.put(app(), "token", token);
            return token;
        }
    }
}
