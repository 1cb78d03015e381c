/*
 * Runs HlsMasterProbe.isValidMaster against a local JDK HttpServer on a loopback port. The server
 * serves a real playlist, a 404 and an HTML page. Each handler records the Referer it receives, so
 * tests can confirm that the headers passed to the probe are actually sent.
 */
package com.zalvobex.lzplay.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HlsMasterProbeTest {
    private HttpServer server;
    private String base;
    private final AtomicReference<String> referer = new AtomicReference<>();

    /**
     * Registers a fixed response for one path; the handler stores the request's Referer in the
     * shared reference before replying.
     */
    private void serve(String path, int code, String body) {
        server.createContext(path, exchange -> {
            referer.set(exchange.getRequestHeaders().getFirst("Referer"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The body starts with a blank line, indentation and a lowercase #extm3u, so the probe
        // passes only if it skips leading whitespace and matches the tag regardless of case.
        serve("/master.m3u8", 200, "\n  #extm3u\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n");
        serve("/missing.m3u8", 404, "#EXTM3U\n");
        serve("/page.m3u8", 200, "<html>no playlist</html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void playlistIsValidAndTheHeadersAreSent() {
        assertTrue(HlsMasterProbe.isValidMaster(base + "/master.m3u8",
                Collections.singletonMap("Referer", "https://player.streamhost.to/e/abc")));
        assertEquals("https://player.streamhost.to/e/abc", referer.get());
    }

    @Test
    public void errorAnswersAndOtherBodiesAreNotPlaylists() {
        // A 404 fails even with a playlist body, a 200 HTML page fails on its content, and an
        // empty URL gives false.
        assertFalse(HlsMasterProbe.isValidMaster(base + "/missing.m3u8", null));
        assertFalse(HlsMasterProbe.isValidMaster(base + "/page.m3u8", null));
        assertFalse(HlsMasterProbe.isValidMaster("", null));
    }
}
