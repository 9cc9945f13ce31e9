// Stand-in for the duohuo core library's event object (net.duohuo.core.eventbus.Event).
package net.duohuo.core.eventbus;

public class Event {

    public Object[] params;

    Event(Object[] params) {
        this.params = params;
    }

    public Object[] getParams() {
        return params;
    }
}
