package com.zalvobex.lzplay.hls;

/**
 * Cache policy of a server family: whether a confirmed session may skip capture and when it
 * expires.
 */
public final class ServerTtlPolicy {
    private static final long TTL_MS = 2L * 60L * 60L * 1000L;

    /** Every family's sessions may be served from the cache, except those of "vimeos". */
    private static final ServerTtlPolicy CACHEABLE = new ServerTtlPolicy(true);
    private static final ServerTtlPolicy MEMORY_ONLY = new ServerTtlPolicy(false);

    public final boolean allowCacheSkipCapture;

    private ServerTtlPolicy(boolean allowCacheSkipCapture) {
        this.allowCacheSkipCapture = allowCacheSkipCapture;
    }

    /** Never null; an unknown or null family gets the default policy. */
    public static ServerTtlPolicy forFamily(String family) {
        return "vimeos".equals(family) ? MEMORY_ONLY : CACHEABLE;
    }

    /** Sessions expire two hours after they were created. */
    public long expiresAtFrom(long createdAtMs) {
        return createdAtMs + TTL_MS;
    }
}
