/*
 * Mutable holder for one captured HLS stream and the request context needed to replay it: embed
 * page, referer, origin, user agent and cookies, plus timestamps and a readiness flag. copy makes
 * a field-by-field duplicate so callers and caches keep separate instances. canSkipCapture
 * combines readiness, expiry and the family policy from ServerTtlPolicy.
 */
package com.zalvobex.lzplay.hls;

public final class HlsPlaybackSession {
    public String sessionKey;
    public String embedKey;
    public String contentId;
    public String contentType;
    public int season;
    public int episode;
    public String serverFamily;
    public String embedUrl;
    public String referer;
    public String origin;
    public String hlsUrl;
    public String userAgent;
    public String cookieScopeUrl;
    public String cookieSnapshot;
    public long createdAtMs;
    public long expiresAtMs;
    public long lastValidatedAtMs;
    public boolean readyConfirmed;

    public HlsPlaybackSession copy() {
        HlsPlaybackSession c = new HlsPlaybackSession();
        c.sessionKey = sessionKey;
        c.embedKey = embedKey;
        c.contentId = contentId;
        c.contentType = contentType;
        c.season = season;
        c.episode = episode;
        c.serverFamily = serverFamily;
        c.embedUrl = embedUrl;
        c.referer = referer;
        c.origin = origin;
        c.hlsUrl = hlsUrl;
        c.userAgent = userAgent;
        c.cookieScopeUrl = cookieScopeUrl;
        c.cookieSnapshot = cookieSnapshot;
        c.createdAtMs = createdAtMs;
        c.expiresAtMs = expiresAtMs;
        c.lastValidatedAtMs = lastValidatedAtMs;
        c.readyConfirmed = readyConfirmed;
        return c;
    }

    public boolean isExpired(long nowMs) {
        // An expiresAtMs of 0 or less means no expiry. Otherwise the session counts as expired
        // from that exact millisecond on; for example, expiresAtMs 1000 is already expired at
        // nowMs 1000.
        return expiresAtMs > 0L && nowMs >= expiresAtMs;
    }

    /**
     * A sessão em cache pode ser usada sem recapturar o HLS se estiver confirmada,
     * não expirada e a política da família o permitir.
     */
    public boolean canSkipCapture(long nowMs) {
        if (!readyConfirmed || hlsUrl == null || hlsUrl.isEmpty()) return false;
        if (isExpired(nowMs)) return false;
        ServerTtlPolicy policy = ServerTtlPolicy.forFamily(serverFamily);
        return policy.allowCacheSkipCapture;
    }
}
