// Stand-in for the duohuo core library's event callback (net.duohuo.core.eventbus.OnEventListener).
package net.duohuo.core.eventbus;

public abstract class OnEventListener {

    /** Runs on the UI thread; true stops the event reaching later listeners. */
    public boolean doInUI(Event event) {
        return false;
    }
}
