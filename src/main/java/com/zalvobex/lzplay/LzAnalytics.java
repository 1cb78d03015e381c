/*
 * Keeps one lazily created FirebaseAnalytics instance behind static helpers that skip calls with
 * an empty name or a null context, and that log any exception from the SDK instead of throwing it.
 * Events arrive either as a Bundle or as a JSON string, which bundleFromJson flattens into Bundle
 * extras. Screen views are sent as a "screen_view" event with screen_name and screen_class. URLs
 * loaded in the WebView first pass through screenNameFromUrl and then friendlyScreenName to become
 * short section keys. Every public call goes through get(), so callers need not call init first,
 * and later init calls do nothing once an instance is stored.
 */
package com.zalvobex.lzplay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase Analytics centralizado para LzPlay.
 */
public final class LzAnalytics {

    private static final String TAG = "LzAnalytics";
    /**
     * sanitizeScreenName cuts both screen names and screen classes to this many characters.
     */
    private static final int MAX_SCREEN_NAME_LEN = 100;

    /**
     * Volatile, so the double-checked locking in init publishes the fully assigned instance to
     * other threads. It stays null until init receives a non-null context.
     */
    private static volatile FirebaseAnalytics analytics;

    private LzAnalytics() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The outer check avoids locking on every call. The inner check stops two racing threads
        // from each creating and configuring an instance.
        if (analytics == null) {
            synchronized (LzAnalytics.class) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                    analytics.setAnalyticsCollectionEnabled(true);
                }
            }
        }
    }

    /**
     * Callers check for a null context before calling this, so init here always has a context to
     * build the instance from.
     */
    private static FirebaseAnalytics get(Context context) {
        if (analytics == null) {
            init(context);
        }
        return analytics;
    }

    public static void logEvent(Context context, String name, Bundle params) {
        if (TextUtils.isEmpty(name) || context == null) {
            return;
        }
        // A null Bundle becomes an empty one, so the event is still sent without parameters.
        try {
            get(context).logEvent(name, params != null ? params : new Bundle());
        } catch (Exception e) {
            Log.w(TAG, "logEvent failed: " + name, e);
        }
    }

    /**
     * Empty, "null" or unparsable JSON produces an empty Bundle, so the event is still sent by
     * name alone.
     */
    public static void logEvent(Context context, String name, String paramsJson) {
        logEvent(context, name, bundleFromJson(paramsJson));
    }

    public static void setUserProperty(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        try {
            get(context).setUserProperty(key, value);
        } catch (Exception e) {
            Log.w(TAG, "setUserProperty failed: " + key, e);
        }
    }

    public static void setUserId(Context context, String userId) {
        if (context == null) {
            return;
        }
        // userId is passed on unchecked, so a null or empty id reaches the SDK as given.
        try {
            get(context).setUserId(userId);
        } catch (Exception e) {
            Log.w(TAG, "setUserId failed", e);
        }
    }

    /** Vista de pantalla; {@code screenName} debe ser corto (p. ej. "home" o un título). */
    public static void logScreenView(Context context, String screenName) {
        // Uses the same default class, "apartado", that the three-argument overload falls back to.
        logScreenView(context, screenName, "apartado");
    }

    public static void logScreenView(Context context, String screenName, String screenClass) {
        if (TextUtils.isEmpty(screenName) || context == null) {
            return;
        }
        // A name made only of whitespace passes the first check but trims to empty here, so no
        // event is sent. Example: "  Home\n" becomes "Home".
        String safe = sanitizeScreenName(screenName);
        if (TextUtils.isEmpty(safe)) {
            return;
        }
        Bundle p = new Bundle();
        p.putString("screen_name", safe);
        // An empty class falls back to "apartado"; any other class is trimmed and cut the same way
        // as the name.
        p.putString("screen_class",
                TextUtils.isEmpty(screenClass) ? "apartado" : sanitizeScreenName(screenClass));
        logEvent(context, "screen_view", p);
    }

    /** Pantalla de detalle/reproducción (pasar el título del contenido). */
    public static void logContentScreen(Context context, String titulo, String tipo) {
        if (TextUtils.isEmpty(titulo) || context == null) {
            return;
        }
        // A null or unrecognised tipo keeps "contenido", because equalsIgnoreCase(null) returns
        // false. Example: "TV" maps to "serie".
        String rol = "contenido";
        if ("serie".equalsIgnoreCase(tipo) || "tv".equalsIgnoreCase(tipo)
                || "series".equalsIgnoreCase(tipo)) {
            rol = "serie";
        } else if ("pelicula".equalsIgnoreCase(tipo) || "movie".equalsIgnoreCase(tipo)
                || "película".equalsIgnoreCase(tipo)) {
            rol = "pelicula";
        }
        logScreenView(context, titulo, rol);
    }

    /**
     * Deriva un {@code screen_name} legible a partir de una URL cargada en el WebView.
     * Ej.: {@code .../www/datos/index.html} -&gt; {@code datos_index}.
     */
    public static void logScreenFromUrl(Context context, String url) {
        String name = screenNameFromUrl(url);
        // A null name means the URL is not a section to record, such as a player page or a detail
        // page.
        if (name != null) {
            logScreenView(context, name, "apartado");
        }
    }

    /** @see #logScreenFromUrl(Context, String) */
    public static String screenNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Drops the fragment first and then the query. Example:
            // ".../www/datos/index.html?x=1#top" becomes ".../www/datos/index.html".
            String limpia = url.split("#", 2)[0].split("\\?", 2)[0];
            int idx = limpia.indexOf("/www/");
            String ruta;
            // After the first "/www/", subfolders are kept, giving "datos/index.html". Without a
            // "/www/" segment, only the last path segment is kept.
            if (idx >= 0) {
                ruta = limpia.substring(idx + "/www/".length());
            } else {
                int slash = limpia.lastIndexOf('/');
                ruta = slash >= 0 ? limpia.substring(slash + 1) : limpia;
            }
            // "about:blank" survives to this point only because it has no slash, so the whole
            // string is kept as ruta.
            if (TextUtils.isEmpty(ruta) || ruta.equalsIgnoreCase("about:blank")) {
                return null;
            }
            // Las pantallas de reproducción no se registran como apartado.
            String low = ruta.toLowerCase(Locale.ROOT);
            if (low.contains("embed/") || low.endsWith("video.html")) {
                return null;
            }
            if (low.endsWith(".html")) {
                // Example: "datos/index.html" becomes "datos/index".
                low = low.substring(0, low.length() - ".html".length());
            }
            // Turns backslashes into slashes, so the contenido checks and the underscore join
            // handle both kinds of separator.
            low = low.replace('\\', '/');
            // Saltar detalle / reproducción.
            if (low.equals("contenido") || low.equals("contenido-serie")
                    || low.endsWith("/contenido") || low.endsWith("/contenido-serie")) {
                return null;
            }
            // Example: "datos/index" becomes "datos_index", which falls to the default case.
            // "search/search" becomes "search_search", which maps to "buscador".
            return friendlyScreenName(low.replace('/', '_'));
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Clave corta del apartado a partir de una clave de ruta. */
    static String friendlyScreenName(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // Trimming comes after lowercasing. Keys not listed below are returned lowercased and
        // trimmed. For example, "index" alone maps to "home", but "datos_index" does not.
        String t = target.toLowerCase(Locale.ROOT).trim();
        switch (t) {
            case "index":
            case "home":
                return "home";
            case "menu":
                return "menu";
            case "search_search":
            case "search":
            case "buscador":
                return "buscador";
            case "milista":
            case "mi_lista":
                return "milista";
            case "seguir-viendo":
            case "seguir_viendo":
                return "seguir_viendo";
            case "configuracion":
            case "configuración":
                return "configuracion";
            case "apariencia":
                return "apariencia";
            case "login":
                return "login";
            default:
                return t;
        }
    }

    private static String sanitizeScreenName(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            return null;
        }
        // Runs of CR, LF or tab collapse into one space after the ends are trimmed. Ordinary
        // spaces are kept. The length cut counts UTF-16 chars.
        String v = screenName.trim().replaceAll("[\\r\\n\\t]+", " ");
        if (v.length() > MAX_SCREEN_NAME_LEN) {
            v = v.substring(0, MAX_SCREEN_NAME_LEN);
        }
        return v;
    }

    public static Bundle bundleFromJson(String json) {
        Bundle out = new Bundle();
        // The literal string "null" is treated as having no parameters.
        if (TextUtils.isEmpty(json) || "null".equalsIgnoreCase(json)) {
            return out;
        }
        try {
            // Input that is not a JSON object makes this constructor throw a JSONException, which
            // is logged, and the empty Bundle is returned.
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                // Keys whose value is JSON null are left out of the Bundle entirely.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                if (value instanceof String) {
                    out.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    out.putString(key, String.valueOf(value));
                } else if (value instanceof Integer) {
                    out.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    out.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    out.putDouble(key, (Double) value);
                } else if (value instanceof Number) {
                    out.putDouble(key, ((Number) value).doubleValue());
                } else {
                    // Nested objects and arrays end up as their JSON text.
                    out.putString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "Failed to parse analytics JSON", e);
        }
        return out;
    }
}
