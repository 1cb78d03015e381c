/*
 * Exercises HlsSessionRepository together with the Room database it writes to. The tests cover
 * saving confirmed sessions and finding them again after a simulated restart, keeping vimeos
 * sessions out of storage, aliases, provisional URLs and invalidation. They also cover the
 * two-hour expiry, the cap of 80 rows and prefetch order. Writes go through the repository's I/O
 * executor, so tests call drain before reading Room or the metrics. restart clears the static
 * singletons of both repository and database, so the next getInstance reloads from the same file
 * as a new process would.
 */
package com.zalvobex.lzplay.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HlsSessionRepositoryTest {
    private static final String EMBED = "https://player.streamhost.to/e/abc";

    private final Context context = RuntimeEnvironment.getApplication();
    private HlsSessionRepository repo;

    @Before
    public void open() throws Exception {
        restart();
    }

    @After
    public void close() throws Exception {
        // Waits for pending writes before the database is closed, so no queued task runs against a
        // closed database.
        drain();
        reset(HlsSessionRepository.class);
        reset(LzPlayDatabase.class);
    }

    /** Drops both singletons, as a new process would, and opens the same database file again. */
    private void restart() throws Exception {
        // Closing first also drains the old repository, so its writes reach the file before the
        // new instance reads it.
        if (repo != null) close();
        // Any startup work the new instance schedules on its executor, such as the purge of
        // expired rows checked below, finishes inside the drain that follows.
        repo = HlsSessionRepository.getInstance(context);
        drain();
    }

    /**
     * Clears the static INSTANCE field; a database instance is closed first so its file is
     * released.
     */
    private static void reset(Class<?> owner) throws Exception {
        Field field = owner.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        Object instance = field.get(null);
        if (instance instanceof LzPlayDatabase) ((LzPlayDatabase) instance).close();
        field.set(null, null);
    }

    private void drain() throws Exception {
        // Waiting for an empty task works as a barrier when the executor runs tasks one at a time
        // in order; the ten-second limit turns a hang into a timeout.
        if (repo != null) repo.ioExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private HlsSessionDao dao() {
        return LzPlayDatabase.getInstance(context).hlsSessionDao();
    }

    /**
     * Fills the fields the repository keys on. embedKey and serverFamily come from ServerFamily,
     * so EMBED gives family "streamhost" and session key tv:<contentId>:1:<episode>:streamhost.
     */
    private static HlsPlaybackSession session(String embedUrl, String contentId, int episode) {
        HlsPlaybackSession s = new HlsPlaybackSession();
        s.hlsUrl = "https://cdn.example.test/" + contentId + "/" + episode + "/master.m3u8";
        s.embedUrl = embedUrl;
        s.embedKey = ServerFamily.embedKey(embedUrl);
        s.contentType = "tv";
        s.contentId = contentId;
        s.season = 1;
        s.episode = episode;
        s.serverFamily = ServerFamily.fromUrl(embedUrl);
        return s;
    }

    /** Waits for the wall clock to move on, so that each validation time is distinct. */
    private static void tick() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() == start) {
            Thread.onSpinWait();
        }
    }

    private static long saves() {
        // Keeps only the text after "saves=", so this relies on saves being the last pair in the
        // snapshot.
        return Long.parseLong(HlsCacheMetrics.snapshot().replaceAll(".*saves=", ""));
    }

    @Test
    public void confirmedSessionIsFoundAgainAfterRestart() throws Exception {
        long savedBefore = saves();
        // One confirmed session counts one save once the executor has written it.
        repo.confirmReady(session(EMBED, "1399", 2));
        drain();
        assertEquals(savedBefore + 1, saves());

        restart();
        HlsPlaybackSession found = repo.findReadyForPlayback(EMBED, "tv", "1399", 1, 2);
        assertNotNull(found);
        assertEquals("https://cdn.example.test/1399/2/master.m3u8", found.hlsUrl);
        assertEquals("tv:1399:1:2:streamhost", found.sessionKey);
        assertTrue(repo.hasValidSessionQuick("tv", "1399", 1, 2, EMBED));
        assertNotNull(repo.getReadyByEmbed(EMBED));
        assertNotNull(repo.getReadyByContent("tv", "1399", 1, 2, "streamhost"));
        // Another embed and episode find nothing, so lookups do not fall back to some other
        // session of the same content.
        assertNull(repo.findReadyForPlayback(EMBED + "x", "tv", "1399", 1, 3));
        assertFalse(repo.hasValidSessionQuick("tv", "1399", 1, 3, EMBED + "x"));
    }

    @Test
    public void vimeosSessionStaysInMemoryAndIsNeverServed() throws Exception {
        String embed = "https://vimeos.net/e/xyz";
        repo.confirmReady(session(embed, "55", 1));
        drain();
        // The vimeos policy disallows cache skipping: no row reaches Room, and playback lookups
        // return null even within the same process.
        assertEquals(0, dao().count());
        assertNull(repo.findReadyForPlayback(embed, "tv", "55", 1, 1));
        assertNull(repo.getReadyByEmbed(embed));
        assertFalse(repo.hasValidSessionQuick("tv", "55", 1, 1, embed));
    }

    @Test
    public void aliasesAreFindableAndTheAliasOfThePrimaryEmbedIsSkipped() throws Exception {
        String alias = "https://mirror.streamhost.to/v/abc";
        HlsPlaybackSession primary = session(EMBED, "1399", 2);
        repo.confirmReadyAliases(primary, alias, "https://WWW.player.streamhost.to/e/abc/");
        drain();
        assertEquals(2, dao().count());

        restart();
        HlsPlaybackSession found = repo.getReadyByEmbed(alias);
        assertNotNull(found);
        // The alias row keeps the primary's HLS URL but uses the alias URL as its referer.
        assertEquals(alias, found.referer);
        assertEquals(primary.hlsUrl, found.hlsUrl);
    }

    @Test
    public void provisionalUrlIsKnownButNotReady() throws Exception {
        // A provisional session stays in memory: its URL can be read back, but it is not ready and
        // writes no row.
        repo.putProvisional(session(EMBED, "1399", 2));
        drain();
        assertEquals("https://cdn.example.test/1399/2/master.m3u8", repo.getProvisionalHls(EMBED));
        assertNull(repo.findReadyForPlayback(EMBED, "tv", "1399", 1, 2));
        assertFalse(repo.hasValidSessionQuick("tv", "1399", 1, 2, EMBED));
        assertEquals(0, dao().count());
    }

    @Test
    public void invalidationRemovesTheSessionFromMemoryAndRoom() throws Exception {
        String other = "https://player.streamhost.to/e/other";
        repo.confirmReady(session(EMBED, "1399", 2));
        repo.confirmReady(session(other, "1400", 1));
        drain();

        // Sessions can be removed by session key or by embed URL; both clear the in-memory entry
        // and the Room row.
        repo.invalidateSession("tv:1399:1:2:streamhost");
        repo.invalidateEmbed(other);
        drain();
        assertNull(repo.findReadyForPlayback(EMBED, "tv", "1399", 1, 2));
        assertNull(repo.findReadyForPlayback(other, "tv", "1400", 1, 1));
        assertEquals(0, dao().count());
    }

    @Test
    public void sessionsExpireTwoHoursAfterCreationAndArePurgedAtStart() throws Exception {
        long now = System.currentTimeMillis();
        HlsPlaybackSession expired = session(EMBED, "1399", 2);
        // With the two-hour TTL, the first session expired 1000 ms ago. The second, created at now
        // - 7,140,000 ms, expires at now + 60,000.
        expired.createdAtMs = now - TimeUnit.HOURS.toMillis(2) - 1000;
        HlsPlaybackSession live = session("https://player.streamhost.to/e/live", "1399", 3);
        live.createdAtMs = now - TimeUnit.HOURS.toMillis(2) + 60_000;
        repo.confirmReady(expired);
        repo.confirmReady(live);
        drain();
        // Both rows are written, expired or not; only the purge done at startup removes the
        // expired one.
        assertEquals(2, dao().count());

        restart();
        assertEquals(1, dao().count());
        assertNull(repo.findReadyForPlayback(EMBED, "tv", "1399", 1, 2));
        assertNotNull(repo.findReadyForPlayback(live.embedUrl, "tv", "1399", 1, 3));
    }

    @Test
    public void roomKeepsTheEightyMostRecentlyValidatedRows() throws Exception {
        // Saves 86 sessions, c0 to c85, each at a later clock; markValidated then gives c0 a newer
        // validation time than c1 to c84 before c85 is saved. The test expects the six oldest by
        // validation, c1 to c6, to be gone and c0 to remain.
        HlsPlaybackSession first = session("https://player.streamhost.to/e/0", "c0", 1);
        repo.confirmReady(first);
        for (int i = 1; i < 85; i++) {
            tick();
            repo.confirmReady(session("https://player.streamhost.to/e/" + i, "c" + i, 1));
        }
        tick();
        repo.markValidated(first);
        repo.confirmReady(session("https://player.streamhost.to/e/85", "c85", 1));
        drain();

        assertEquals(80, dao().count());
        assertNotNull(dao().getBySessionKey(first.sessionKey));
        for (int i = 1; i <= 6; i++) {
            assertNull(dao().getBySessionKey("tv:c" + i + ":1:1:streamhost"));
        }
        assertNotNull(dao().getBySessionKey("tv:c7:1:1:streamhost"));
    }

    @Test
    public void prefetchListsReadyUnexpiredSessionsMostRecentlyValidatedFirst() throws Exception {
        HlsPlaybackSession expired = session("https://player.streamhost.to/e/old", "old", 1);
        // Created three hours ago, this session is past its two-hour expiry and must not be
        // listed.
        expired.createdAtMs = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        repo.confirmReady(expired);
        repo.confirmReady(session(EMBED, "a", 1));
        // tick makes b's validation time later than a's, so the newest-first order is
        // deterministic.
        tick();
        repo.confirmReady(session("https://player.streamhost.to/e/b", "b", 1));
        drain();

        List<HlsPlaybackSession> list = repo.listValidForPrefetch(10);
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).contentId);
        assertEquals("a", list.get(1).contentId);
        // The argument caps the length of the returned list.
        assertEquals(1, repo.listValidForPrefetch(1).size());
    }
}
