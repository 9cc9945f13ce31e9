// Stand-in for the duohuo core library's service container (net.duohuo.core.ioc.Ioc).
package net.duohuo.core.ioc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.duohuo.core.dialog.DialogImpl;
import net.duohuo.core.dialog.IDialog;

public class Ioc {

    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static final Map<Class<?>, Class<?>> bindings = new HashMap<>();
    private static final Set<Class<?>> boundInstances = new HashSet<>();
    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    static {
        bindings.put(IDialog.class, DialogImpl.class);
    }

    /**
     * Start-up hook: remembers the application and follows its activities. An Activity given here
     * also becomes the current one. A new application (a restarted app) drops the services created
     * for the previous one; bindings stay.
     */
    public static synchronized void init(Context context) {
        if (context instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) context);
        }
        Context ac = context.getApplicationContext();
        if (!(ac instanceof Application) || ac == application) {
            return;
        }
        Application app = (Application) ac;
        if (application != null) {
            instances.keySet().retainAll(boundInstances);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                currentActivity = new WeakReference<>(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                currentActivity = new WeakReference<>(a);
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                if (currentActivity.get() == a) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** Start-up hook: get(type) will create (once) an instance of impl. */
    public static synchronized <T> void bind(Class<T> type, Class<? extends T> impl) {
        bindings.put(type, impl);
        boundInstances.remove(type);
        instances.remove(type);
    }

    /** Start-up hook: get(type) will answer this instance. */
    public static synchronized <T> void bind(Class<T> type, T instance) {
        boundInstances.add(type);
        instances.put(type, instance);
    }

    public static synchronized <M> M get(Class<M> type) {
        Object o = instances.get(type);
        if (o == null) {
            Class<?> impl = bindings.containsKey(type) ? bindings.get(type) : type;
            try {
                try {
                    o = impl.getDeclaredConstructor().newInstance();
                } catch (NoSuchMethodException e) {
                    o = impl.getDeclaredConstructor(Context.class).newInstance(getApplicationContext());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Ioc cannot create " + impl.getName(), e);
            }
            instances.put(type, o);
        }
        return type.cast(o);
    }

    public static Context getApplicationContext() {
        if (application == null) {
            Activity a = currentActivity.get();
            if (a != null) {
                return a.getApplicationContext();
            }
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Context getCurrentContext() {
        Activity a = currentActivity.get();
        return a != null ? a : getApplicationContext();
    }
}
