// Stand-in for the duohuo core library's response cache policy (net.duohuo.core.net.cache.CachePolicy).
package net.duohuo.core.net.cache;

public enum CachePolicy {
    /** Responses are neither stored nor read back. */
    POLICY_NOCACHE,
    /** Successful responses are stored; when the network fails the stored one is answered instead. */
    POLICY_ON_NET_ERROR
}
