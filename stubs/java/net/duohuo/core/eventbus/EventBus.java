// Stand-in for the duohuo core library's event bus (net.duohuo.core.eventbus.EventBus).
package net.duohuo.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /** event name -> (tag -> listener); one listener per tag and event. */
    private final Map<String, Map<String, OnEventListener>> listeners = new HashMap<>();

    public synchronized void registerListener(String event, String tag, OnEventListener listener) {
        Map<String, OnEventListener> byTag = listeners.get(event);
        if (byTag == null) {
            byTag = new LinkedHashMap<>();
            listeners.put(event, byTag);
        }
        byTag.put(tag, listener);
    }

    public synchronized void unregisterListener(String event, String tag) {
        Map<String, OnEventListener> byTag = listeners.get(event);
        if (byTag != null) {
            byTag.remove(tag);
        }
    }

    public void fireEvent(String event, Object... params) {
        final Event e = new Event(params);
        final List<OnEventListener> targets;
        synchronized (this) {
            Map<String, OnEventListener> byTag = listeners.get(event);
            targets = byTag == null ? new ArrayList<OnEventListener>() : new ArrayList<>(byTag.values());
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (OnEventListener l : targets) {
                    if (l.doInUI(e)) {
                        break;
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
