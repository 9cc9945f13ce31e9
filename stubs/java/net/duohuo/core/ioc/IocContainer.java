// Stand-in for the duohuo core library's container handle (net.duohuo.core.ioc.IocContainer).
package net.duohuo.core.ioc;

public class IocContainer {

    private static final IocContainer share = new IocContainer();

    public static IocContainer getShare() {
        return share;
    }

    public <M> M get(Class<M> type) {
        return Ioc.get(type);
    }
}
