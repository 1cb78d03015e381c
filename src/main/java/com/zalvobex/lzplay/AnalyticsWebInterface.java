package com.zalvobex.lzplay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Puente JS al Firebase Analytics nativo.
 *
 * Contrato:
 *   - logEvent(name, jsonParams)
 *   - setUserProperty(name, value)
 *   - setUserId(uid)
 *
 * jsonParams llega como String JSON. Solo se aceptan tipos básicos
 * (string, number, boolean); el resto se descarta o se castea a string.
 */
public class AnalyticsWebInterface {

    public static final String TAG = "AnalyticsWebInterface";

    private final Context context;

    /**
     * Keeps the application context so the bridge never holds an Activity. Analytics is
     * initialised here, before any JS call arrives.
     */
    public AnalyticsWebInterface(Context context) {
        this.context = context.getApplicationContext();
        LzAnalytics.init(this.context);
    }

    /**
     * WebView calls annotated methods from JavaScript on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void logEvent(String eventName, String jsonParams) {
        logDebug("logEvent:" + eventName);

        if ("screen_view".equals(eventName)) {
            Bundle p = LzAnalytics.bundleFromJson(jsonParams);
            String screenName = p.getString("screen_name");
            String screenClass = p.getString("screen_class");
            // A screen_view without screen_name falls through to a plain event that carries the
            // raw JSON params.
            if (!TextUtils.isEmpty(screenName)) {
                LzAnalytics.logScreenView(context, screenName, screenClass);
                return;
            }
        }
        LzAnalytics.logEvent(context, eventName, jsonParams);
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        logDebug("setUserProperty:" + name);
        LzAnalytics.setUserProperty(context, name, value);
    }

    @JavascriptInterface
    public void setUserId(String uid) {
        logDebug("setUserId");
        LzAnalytics.setUserId(context, uid);
    }

    private void logDebug(String msg) {
        // Logs only in debug builds, so release builds print nothing.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
