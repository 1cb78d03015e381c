/*
 * Keeps ready HLS sessions in two in-memory LRU maps, one by session key and one by embed key,
 * backed by the Room table, and decides which sessions can be replayed without capturing the
 * stream again. Lookups check memory first, then the database, and remove expired entries from
 * both. Writes update memory at once and queue database work on one daemon thread, which runs it
 * in submission order. Provisional entries stay in memory only; confirmed ones are persisted when
 * the family policy allows skipping capture, and the table is trimmed to 80 rows by least recent
 * validation.
 */
package com.zalvobex.lzplay.hls;

import android.content.Context;
import android.util.LruCache;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cache persistente (Room) + L1 em memória para sessões HLS prontas.
 */
public final class HlsSessionRepository {
    /**
     * Each map holds up to 32 entries, because Android's LruCache counts entries unless sizeOf is
     * overridden.
     */
    private static final int L1_MAX = 32;
    private static final int L2_MAX = 80;

    private static volatile HlsSessionRepository INSTANCE;

    private final HlsSessionDao dao;
    private final ExecutorService io;
    private final LruCache<String, HlsPlaybackSession> bySessionKey =
            new LruCache<>(L1_MAX);
    private final LruCache<String, HlsPlaybackSession> byEmbedKey =
            new LruCache<>(L1_MAX);

    private HlsSessionRepository(Context context) {
        LzPlayDatabase db = LzPlayDatabase.getInstance(context);
        dao = db.hlsSessionDao();
        // A single thread runs all queued database work in order; as a daemon thread it does not
        // keep the process alive.
        io = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "hls-session-io");
            t.setDaemon(true);
            return t;
        });
        // Expired rows are purged once in the background when the singleton is first built.
        io.execute(() -> {
            try {
                purgeExpiredInternal(System.currentTimeMillis());
            } catch (Exception ignored) {
            }
        });
    }

    public static HlsSessionRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HlsSessionRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HlsSessionRepository(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Guarda o m3u8 apenas em memória, sem confirmação (não dá skip de captura).
     */
    public void putProvisional(HlsPlaybackSession session) {
        if (session == null || session.hlsUrl == null || session.hlsUrl.isEmpty()) return;
        // Forcing the flag to false keeps canSkipCapture false, so the getReady lookups ignore
        // this entry and only getProvisionalHls returns its URL.
        session.readyConfirmed = false;
        cacheInL1(session);
    }

    /**
     * Marca a sessão como pronta e persiste-a se a política da família permitir skip de captura.
     */
    public void confirmReady(HlsPlaybackSession session) {
        if (session == null || session.hlsUrl == null || session.hlsUrl.isEmpty()) return;

        long now = System.currentTimeMillis();
        session.readyConfirmed = true;
        session.lastValidatedAtMs = now;
        if (session.createdAtMs <= 0L) {
            session.createdAtMs = now;
        }
        ServerTtlPolicy policy = ServerTtlPolicy.forFamily(session.serverFamily);

        if (!policy.allowCacheSkipCapture) {
            // sem skip de captura: apenas memória
            cacheInL1(session);
            return;
        }

        // An expiry that is already set is kept; otherwise the policy derives one from the
        // creation time.
        if (session.expiresAtMs <= 0L) {
            session.expiresAtMs = policy.expiresAtFrom(session.createdAtMs);
        }
        // The key is derived in two steps: from the content coordinates first, then, if that gives
        // nothing, from the embed key. For example, embed key E in family F gives "embed:E:F".
        // With no embed key at all, the embed key becomes "hls:" plus the hash of the HLS URL.
        if (session.sessionKey == null || session.sessionKey.isEmpty()) {
            session.sessionKey = ServerFamily.sessionKey(
                    session.contentType, session.contentId,
                    session.season, session.episode,
                    session.serverFamily);
        }
        if (session.sessionKey == null || session.sessionKey.isEmpty()) {
            String ek = session.embedKey != null
                    ? session.embedKey
                    : ServerFamily.embedKey(session.embedUrl);
            if (ek == null) ek = "hls:" + session.hlsUrl.hashCode();
            session.sessionKey = "embed:" + ek + ":" + session.serverFamily;
            session.embedKey = ek;
        }

        // Memory is updated on the caller's thread, and a copy goes to the IO thread so later
        // changes by the caller do not reach the saved row.
        cacheInL1(session);
        HlsPlaybackSession toPersist = session.copy();
        io.execute(() -> {
            try {
                dao.upsert(HlsSessionEntity.fromSession(toPersist));
                enforceMaxInternal();
                HlsCacheMetrics.saved(toPersist.serverFamily, toPersist.sessionKey);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Regista a mesma sessão HLS também para os embeds alias.
     */
    public void confirmReadyAliases(HlsPlaybackSession primary, String... embedAliases) {
        confirmReady(primary);
        // The primary is confirmed first, so confirmReady may fill in its session key before the
        // alias keys are built from it.
        if (embedAliases == null || primary == null) return;
        for (String embed : embedAliases) {
            if (embed == null || embed.isEmpty()) continue;
            String ek = ServerFamily.embedKey(embed);
            // Aliases that resolve to the primary's own embed key are skipped, because they would
            // overwrite its entry.
            if (ek == null || ek.equals(primary.embedKey)) continue;
            HlsPlaybackSession alias = primary.copy();
            alias.embedUrl = embed;
            alias.embedKey = ek;
            alias.referer = embed;
            alias.cookieScopeUrl = embed;
            String base = primary.sessionKey != null ? primary.sessionKey : "s";
            // Each alias gets its own session key: the base key plus "#ek:" and the hex hash of
            // its embed key. This way, persisting an alias does not replace the primary row.
            alias.sessionKey = base + "#ek:" + Integer.toHexString(ek.hashCode());
            confirmReady(alias);
        }
    }

    @Nullable
    public HlsPlaybackSession getReadyByEmbed(String embedUrlOrKey) {
        long now = System.currentTimeMillis();
        String key = ServerFamily.embedKey(embedUrlOrKey);
        // If ServerFamily.embedKey returns null, the argument itself is used as the key, so
        // callers may pass either an embed URL or a ready-made key.
        if (key == null) key = embedUrlOrKey;
        if (key == null) return null;

        HlsPlaybackSession mem = byEmbedKey.get(key);
        if (mem != null) {
            if (mem.canSkipCapture(now)) return mem.copy();
            // A memory entry that is unconfirmed but not expired falls through to the database.
            // Only an expired entry is dropped from memory and from the table.
            if (mem.isExpired(now)) invalidateEmbed(key);
        }

        try {
            HlsSessionEntity entity = dao.getByEmbedKey(key);
            if (entity == null) return null;
            HlsPlaybackSession s = entity.toSession();
            // Rows that cannot skip capture are not returned. Only expired rows are deleted;
            // unconfirmed or policy-blocked rows stay in the table.
            if (!s.canSkipCapture(now)) {
                if (s.isExpired(now)) {
                    invalidateSession(s.sessionKey);
                    invalidateEmbed(key);
                }
                return null;
            }
            cacheInL1(s);
            return s.copy();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public HlsPlaybackSession getReadyByContent(String contentType, String contentId,
                                                int season, int episode, String family) {
        if (contentId == null || contentId.isEmpty() || family == null) return null;
        long now = System.currentTimeMillis();
        String sk = ServerFamily.sessionKey(contentType, contentId, season, episode, family);
        if (sk != null) {
            HlsPlaybackSession mem = bySessionKey.get(sk);
            // Unlike the embed lookup, a memory entry that cannot skip capture is left in place
            // here, and the database is queried next.
            if (mem != null && mem.canSkipCapture(now)) return mem.copy();
        }

        try {
            HlsSessionEntity entity = dao.getByContent(contentId, family, season, episode);
            if (entity == null) return null;
            HlsPlaybackSession s = entity.toSession();
            if (!s.canSkipCapture(now)) {
                if (s.isExpired(now)) invalidateSession(s.sessionKey);
                return null;
            }
            cacheInL1(s);
            return s.copy();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public HlsPlaybackSession findReadyForPlayback(String embedUrl, String contentType,
                                                   String contentId, int season, int episode) {
        String family = ServerFamily.fromUrl(embedUrl);
        // Sessions of the vimeos family are not served by this lookup.
        if ("vimeos".equals(family)) return null;

        HlsPlaybackSession hit = null;
        // The content lookup runs only with a content id and a known family. Otherwise, or when it
        // misses, the embed lookup decides.
        if (contentId != null && !contentId.isEmpty() && !"unknown".equals(family)) {
            hit = getReadyByContent(contentType, contentId, season, episode, family);
        }
        if (hit != null) return hit;
        return getReadyByEmbed(embedUrl);
    }

    @Nullable
    public String getProvisionalHls(String pagina) {
        String key = ServerFamily.embedKey(pagina);
        if (key == null) return null;
        HlsPlaybackSession s = byEmbedKey.get(key);
        if (s != null && s.hlsUrl != null) {
            // Unconfirmed entries count here, unlike in the getReady lookups; only expiry hides
            // the URL.
            if (s.isExpired(System.currentTimeMillis())) return null;
            return s.hlsUrl;
        }
        return null;
    }

    public void invalidateSession(String sessionKey) {
        if (sessionKey == null) return;
        // Removing by session key also drops the matching embed entry, so the two maps stay
        // consistent.
        HlsPlaybackSession removed = bySessionKey.remove(sessionKey);
        if (removed != null && removed.embedKey != null) {
            byEmbedKey.remove(removed.embedKey);
        }
        io.execute(() -> {
            try {
                dao.deleteBySessionKey(sessionKey);
            } catch (Exception ignored) {
            }
        });
    }

    public void invalidateEmbed(String embedUrlOrKey) {
        String key = ServerFamily.embedKey(embedUrlOrKey);
        if (key == null) key = embedUrlOrKey;
        if (key == null) return;
        // This mirrors invalidateSession: the removed entry's session key clears the other map,
        // and the row is deleted by embed key.
        HlsPlaybackSession removed = byEmbedKey.remove(key);
        if (removed != null && removed.sessionKey != null) {
            bySessionKey.remove(removed.sessionKey);
        }
        String embedKey = key;
        io.execute(() -> {
            try {
                dao.deleteByEmbedKey(embedKey);
            } catch (Exception ignored) {
            }
        });
    }

    public void markValidated(HlsPlaybackSession session) {
        if (session == null) return;
        // Only the validation time changes. The session is recached and its row rewritten, which
        // moves it to the newest end of the oldest-first trim order.
        session.lastValidatedAtMs = System.currentTimeMillis();
        cacheInL1(session);
        HlsPlaybackSession copy = session.copy();
        io.execute(() -> {
            try {
                dao.upsert(HlsSessionEntity.fromSession(copy));
            } catch (Exception ignored) {
            }
        });
    }

    public void purgeExpired() {
        io.execute(() -> {
            try {
                purgeExpiredInternal(System.currentTimeMillis());
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Verificação rápida (L1 e depois Room) de uma sessão reutilizável.
     */
    public boolean hasValidSessionQuick(String contentType, String contentId,
                                        int season, int episode, String embedUrl) {
        String family = ServerFamily.fromUrl(embedUrl);
        if ("vimeos".equals(family)) return false;
        long now = System.currentTimeMillis();
        if (contentId != null && !contentId.isEmpty() && !"unknown".equals(family)) {
            String sk = ServerFamily.sessionKey(contentType, contentId, season, episode, family);
            if (sk != null) {
                HlsPlaybackSession mem = bySessionKey.get(sk);
                if (mem != null && mem.canSkipCapture(now)) return true;
            }
        }
        String ek = ServerFamily.embedKey(embedUrl);
        if (ek != null) {
            HlsPlaybackSession mem = byEmbedKey.get(ek);
            if (mem != null && mem.canSkipCapture(now)) return true;
        }
        try {
            // The memory checks above answer common hits without the database. This call runs the
            // full lookup, repeating those checks, and reads Room on the caller's thread.
            return findReadyForPlayback(embedUrl, contentType, contentId, season, episode) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    public List<HlsPlaybackSession> listValidForPrefetch(int limit) {
        try {
            List<HlsSessionEntity> entities = dao.listValid(System.currentTimeMillis(),
                    Math.max(1, limit));
            List<HlsPlaybackSession> out = new ArrayList<>(entities.size());
            for (HlsSessionEntity e : entities) out.add(e.toSession());
            return out;
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    public ExecutorService ioExecutor() {
        return io;
    }

    /**
     * Each map stores its own copy, so later changes to the caller's object or to the other map's
     * entry do not alter it. A session without a given key is skipped for that map.
     */
    private void cacheInL1(HlsPlaybackSession session) {
        if (session.sessionKey != null && !session.sessionKey.isEmpty()) {
            bySessionKey.put(session.sessionKey, session.copy());
        }
        if (session.embedKey != null && !session.embedKey.isEmpty()) {
            byEmbedKey.put(session.embedKey, session.copy());
        }
    }

    private void purgeExpiredInternal(long nowMs) {
        dao.deleteExpired(nowMs);
        enforceMaxInternal();
    }

    /**
     * Deletes exactly the excess; for example, 83 rows with a cap of 80 removes the 3 least
     * recently validated.
     */
    private void enforceMaxInternal() {
        int count = dao.count();
        if (count <= L2_MAX) return;
        int excess = count - L2_MAX;
        List<String> oldest = dao.oldestSessionKeys(excess);
        if (oldest != null && !oldest.isEmpty()) {
            dao.deleteKeys(oldest);
        }
    }
}
