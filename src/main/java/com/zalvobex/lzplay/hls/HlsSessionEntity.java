/*
 * Room row for one HLS session that mirrors HlsPlaybackSession field for field; fromSession and
 * toSession convert in each direction, keeping the stored type separate from the in-memory one.
 * session_key is the non-null primary key. The indexes on embed key, content id, expiry and last
 * validation back the DAO lookups, the expiry deletes and the oldest-first ordering.
 */
package com.zalvobex.lzplay.hls;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "hls_session",
        indices = {
                @Index("embed_key"),
                @Index("content_id"),
                @Index("expires_at_ms"),
                @Index("last_validated_at_ms")
        }
)
public class HlsSessionEntity {
    // Defaults to an empty string, so the NonNull primary key holds a value even before one is
    // assigned.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "session_key")
    public String sessionKey = "";

    @ColumnInfo(name = "embed_key")
    public String embedKey;

    @ColumnInfo(name = "content_id")
    public String contentId;

    @ColumnInfo(name = "content_type")
    public String contentType;

    // Fields without ColumnInfo use their Java names as column names, which the DAO's season and
    // episode filters rely on.
    public int season;
    public int episode;

    @ColumnInfo(name = "server_family")
    public String serverFamily;

    @ColumnInfo(name = "embed_url")
    public String embedUrl;

    public String referer;
    public String origin;

    @ColumnInfo(name = "hls_url")
    public String hlsUrl;

    @ColumnInfo(name = "user_agent")
    public String userAgent;

    @ColumnInfo(name = "cookie_scope_url")
    public String cookieScopeUrl;

    @ColumnInfo(name = "cookie_snapshot")
    public String cookieSnapshot;

    @ColumnInfo(name = "created_at_ms")
    public long createdAtMs;

    // A value of 0 or less means no expiry, both for isExpired and for the DAO's expiry queries.
    @ColumnInfo(name = "expires_at_ms")
    public long expiresAtMs;

    // Sort key both for trimming the table oldest-first and for listing the most recent first.
    @ColumnInfo(name = "last_validated_at_ms")
    public long lastValidatedAtMs;

    @ColumnInfo(name = "ready_confirmed")
    public boolean readyConfirmed;

    public static HlsSessionEntity fromSession(HlsPlaybackSession s) {
        HlsSessionEntity e = new HlsSessionEntity();
        // A null session key becomes the empty string, so every keyless session maps to the same
        // empty-key row.
        e.sessionKey = s.sessionKey != null ? s.sessionKey : "";
        e.embedKey = s.embedKey;
        e.contentId = s.contentId;
        e.contentType = s.contentType;
        e.season = s.season;
        e.episode = s.episode;
        e.serverFamily = s.serverFamily;
        e.embedUrl = s.embedUrl;
        e.referer = s.referer;
        e.origin = s.origin;
        e.hlsUrl = s.hlsUrl;
        e.userAgent = s.userAgent;
        e.cookieScopeUrl = s.cookieScopeUrl;
        e.cookieSnapshot = s.cookieSnapshot;
        e.createdAtMs = s.createdAtMs;
        e.expiresAtMs = s.expiresAtMs;
        e.lastValidatedAtMs = s.lastValidatedAtMs;
        e.readyConfirmed = s.readyConfirmed;
        return e;
    }

    public HlsPlaybackSession toSession() {
        HlsPlaybackSession s = new HlsPlaybackSession();
        s.sessionKey = sessionKey;
        s.embedKey = embedKey;
        s.contentId = contentId;
        s.contentType = contentType;
        s.season = season;
        s.episode = episode;
        s.serverFamily = serverFamily;
        s.embedUrl = embedUrl;
        s.referer = referer;
        s.origin = origin;
        s.hlsUrl = hlsUrl;
        s.userAgent = userAgent;
        s.cookieScopeUrl = cookieScopeUrl;
        s.cookieSnapshot = cookieSnapshot;
        s.createdAtMs = createdAtMs;
        s.expiresAtMs = expiresAtMs;
        s.lastValidatedAtMs = lastValidatedAtMs;
        s.readyConfirmed = readyConfirmed;
        return s;
    }
}
