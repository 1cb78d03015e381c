/*
 * Checks under Robolectric how ServerFamily turns URLs into a family label and an embed key,
 * builds session keys, and how ServerTtlPolicy sets cache-skip capture per family.
 */
package com.zalvobex.lzplay.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerFamilyTest {

    @Test
    public void familyIsTheLabelBeforeTheTopLevelDomain() {
        assertEquals("vimeos", ServerFamily.fromUrl("https://vimeos.net/e/1"));
        // Case is folded and subdomains dropped, so Player.StreamHost.to gives streamhost.
        assertEquals("streamhost", ServerFamily.fromUrl("https://Player.StreamHost.to/e/1"));
        assertEquals("localhost", ServerFamily.fromUrl("http://localhost:8080/e/1"));
        // Input that cannot be parsed, or null, gives unknown rather than null.
        assertEquals("unknown", ServerFamily.fromUrl("not a url"));
        assertEquals("unknown", ServerFamily.fromUrl(null));
    }

    @Test
    public void embedKeyIsHostPathAndQueryOfAnHttpUrl() {
        // The www prefix, trailing slash and fragment are dropped and the host is lowercased.
        assertEquals("vimeos.net/embed/abc", ServerFamily.embedKey("https://www.Vimeos.net/embed/abc/#t=3"));
        assertEquals("a.to/e/1?x=2", ServerFamily.embedKey("http://a.to/e/1?x=2"));
        // No key comes back without an http or https scheme, or for empty input.
        assertNull(ServerFamily.embedKey("vimeos.net/embed/abc"));
        assertNull(ServerFamily.embedKey("ftp://a.to/e/1"));
        assertNull(ServerFamily.embedKey(""));
    }

    @Test
    public void sessionKeyNeedsContentAndFamily() {
        assertEquals("tv:1399:1:2:streamhost", ServerFamily.sessionKey("TV", "1399", 1, 2, "streamhost"));
        // A null type gives an empty first segment, but an empty id or a null family gives null.
        assertEquals(":7:0:0:streamhost", ServerFamily.sessionKey(null, "7", 0, 0, "streamhost"));
        assertNull(ServerFamily.sessionKey("tv", "", 1, 2, "streamhost"));
        assertNull(ServerFamily.sessionKey("tv", "1399", 1, 2, null));
        assertFalse(ServerTtlPolicy.forFamily("vimeos").allowCacheSkipCapture);
        assertTrue(ServerTtlPolicy.forFamily(null).allowCacheSkipCapture);
    }
}
