/*
 * Checks whether a URL answers with something that begins like an HLS playlist. It sends a GET
 * with the given extra headers, rejects status codes outside 200–399, reads only the first few
 * characters of the body and looks for the #EXTM3U tag, ignoring case. Every failure, exceptions
 * included, yields false, and the finally block disconnects any connection that was opened.
 */
package com.zalvobex.lzplay.hls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public final class HlsMasterProbe {
    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;
    /**
     * Limit on how much of the body is read, counted in chars returned by the reader; the loop
     * normally stops far sooner.
     */
    private static final int MAX_BYTES = 4096;

    private HlsMasterProbe() {}

    public static boolean isValidMaster(String hlsUrl, Map<String, String> headers) {
        if (hlsUrl == null || hlsUrl.isEmpty()) return false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(hlsUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            int code = conn.getResponseCode();
            // Codes from 200 to 399 go on to read the body; anything below 200 or from 400 up
            // returns false without reading it.
            if (code < 200 || code >= 400) return false;
            InputStream in = conn.getInputStream();
            if (in == null) return false;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(512);
            char[] buf = new char[512];
            int total = 0;
            int n;
            while (total < MAX_BYTES && (n = reader.read(buf)) >= 0) {
                sb.append(buf, 0, n);
                total += n;
                String soFar = sb.toString().trim();
                // Seven trimmed characters are enough to compare against the seven-character
                // #EXTM3U tag, so reading stops there. Leading whitespace is removed first, so a
                // body starting with "\n #EXTM3U" still matches.
                if (soFar.length() >= 7) break;
            }
            String body = sb.toString().trim();
            return body.toUpperCase(Locale.ROOT).startsWith("#EXTM3U");
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                try { conn.disconnect(); } catch (Exception ignored) {}
            }
        }
    }
}
