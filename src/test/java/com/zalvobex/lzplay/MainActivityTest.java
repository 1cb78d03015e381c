/*
 * Launches MainActivity under Robolectric and checks the WebView it configures: the start page,
 * JavaScript, the AnalyticsWebInterface bridge, and the WebViewClient that logs finished pages as
 * screens. launch fetches the bridge object from the shadow WebView, so tests can call its methods
 * the way page JavaScript would. The results are read from the analytics log lines.
 */
package com.zalvobex.lzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView web;
    private AnalyticsWebInterface bridge;

    @Before
    public void launch() {
        // setup runs create, start and resume, so onCreate has configured the WebView before
        // findViewById runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.main);
        bridge = (AnalyticsWebInterface) shadowOf(web)
                .getJavascriptInterface(AnalyticsWebInterface.TAG);
    }

    @Test
    public void launcherLoadsTheStartPageWithTheBridge() throws Exception {
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/www/index.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface(AnalyticsWebInterface.TAG)
                instanceof AnalyticsWebInterface);
        assertEquals("LzPlay", activity.getString(R.string.app_name));
        // Opening the asset throws IOException if the start page is not packaged, which fails the
        // test.
        activity.getAssets().open("www/index.html").close();
    }

    @Test
    public void pageJavaScriptReachesAnalytics() {
        // Params arrive as a JSON string and show up in the log as key=value pairs.
        bridge.logEvent("add_favorite", "{\"id\":7,\"title\":\"Dune\"}");
        assertTrue(AnalyticsLog.last().startsWith("logEvent add_favorite"));
        assertTrue(AnalyticsLog.last().contains("id=7"));
        assertTrue(AnalyticsLog.last().contains("title=Dune"));

        bridge.logEvent("screen_view", "{\"screen_name\":\"Perfil\",\"screen_class\":\"cuenta\"}");
        assertTrue(AnalyticsLog.last().contains("screen_name=Perfil"));
        assertTrue(AnalyticsLog.last().contains("screen_class=cuenta"));

        // A screen_view with neither screen_name nor screen_class is still passed on as an event
        // carrying only its own params.
        bridge.logEvent("screen_view", "{\"origen\":\"menu\"}");
        assertEquals("logEvent screen_view origen=menu", AnalyticsLog.last());

        bridge.setUserProperty("plan", "free");
        assertEquals("setUserProperty plan=free", AnalyticsLog.last());
        bridge.setUserId("u-42");
        assertEquals("setUserId u-42", AnalyticsLog.last());
    }

    @Test
    public void finishedPagesAreLoggedAsScreensButPlayerPagesAreNot() {
        // Calling the client's onPageFinished directly simulates a finished load without rendering
        // anything.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "file:///android_asset/www/milista.html");
        assertTrue(AnalyticsLog.last().contains("screen_name=milista"));
        int logged = AnalyticsLog.lines().size();
        // Player and video pages map to no screen name, so neither adds a log line.
        client.onPageFinished(web, "file:///android_asset/www/embed/player.html");
        client.onPageFinished(web, "file:///android_asset/www/video.html");
        assertEquals(logged, AnalyticsLog.lines().size());
    }
}
