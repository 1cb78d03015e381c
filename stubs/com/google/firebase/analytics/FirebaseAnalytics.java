/*
 * Stand-in for the Firebase Analytics service, which no registry here serves. It sends nothing
 * anywhere: while collection is enabled, each call is written to Logcat under the tag
 * "FirebaseAnalytics", with the event name and every param key and value.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        record(line.toString());
    }

    public void setUserProperty(String name, String value) {
        record("setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        record("setUserId " + id);
    }

    private void record(String line) {
        if (collectionEnabled) {
            Log.i(TAG, line);
        }
    }
}
