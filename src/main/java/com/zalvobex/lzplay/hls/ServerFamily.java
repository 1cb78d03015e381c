package com.zalvobex.lzplay.hls;

import android.net.Uri;

import java.util.Locale;

/**
 * Keys for the HLS session cache: the server family of an embed URL, the embed key and the
 * content session key.
 */
public final class ServerFamily {
    private static final String UNKNOWN = "unknown";

    private ServerFamily() {}

    /**
     * The label before the top-level domain of the URL's host, lowercased, e.g.
     * "https://player.streamhost.to/e/1" gives "streamhost". A one-label host is returned itself,
     * and a null or empty URL or one without a host gives "unknown".
     */
    public static String fromUrl(String url) {
        if (url == null || url.isEmpty()) return UNKNOWN;
        String host = Uri.parse(url).getHost();
        if (host == null || host.isEmpty()) return UNKNOWN;
        String[] labels = host.toLowerCase(Locale.ROOT).split("\\.");
        return labels.length > 1 ? labels[labels.length - 2] : labels[0];
    }

    /**
     * Host without "www.", path without a trailing "/", then "?" and the query; the fragment is
     * dropped. Null for anything that is not an http(s) URL, so a key that is already computed
     * can be told apart.
     */
    public static String embedKey(String embedUrlOrKey) {
        if (embedUrlOrKey == null || embedUrlOrKey.isEmpty()) return null;
        Uri uri = Uri.parse(embedUrlOrKey);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return null;
        if (host == null || host.isEmpty()) return null;
        host = host.toLowerCase(Locale.ROOT);
        if (host.startsWith("www.")) host = host.substring("www.".length());
        String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String query = uri.getEncodedQuery();
        return query != null ? host + path + "?" + query : host + path;
    }

    /**
     * For example "tv:1399:1:2:streamhost". Null when contentId or family is missing.
     */
    public static String sessionKey(String contentType, String contentId, int season,
                                    int episode, String family) {
        if (contentId == null || contentId.isEmpty() || family == null || family.isEmpty()) {
            return null;
        }
        String type = contentType != null ? contentType.toLowerCase(Locale.ROOT) : "";
        return type + ":" + contentId + ":" + season + ":" + episode + ":" + family;
    }
}
