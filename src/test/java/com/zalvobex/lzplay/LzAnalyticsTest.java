/*
 * Drives LzAnalytics and reads back, through AnalyticsLog, the lines its calls leave under the
 * FirebaseAnalytics log tag. The tests cover how a content type becomes a screen class and which
 * page URLs give screen names. They also cover how JSON params become typed Bundle values and how
 * screen names are cleaned. The line counts assume the log starts empty in each test.
 */
package com.zalvobex.lzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LzAnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contentScreensAreLoggedWithTheirClass() {
        LzAnalytics.logContentScreen(context, "Dune", "Movie");
        assertTrue(AnalyticsLog.last().contains("screen_class=pelicula"));
        assertTrue(AnalyticsLog.last().contains("screen_name=Dune"));
        LzAnalytics.logContentScreen(context, "Dark", "tv");
        assertTrue(AnalyticsLog.last().contains("screen_class=serie"));
        // A null type gets the generic class "contenido".
        LzAnalytics.logContentScreen(context, "Otro", null);
        assertTrue(AnalyticsLog.last().contains("screen_class=contenido"));
        // An empty name logs nothing, so the fourth call leaves the count at three.
        LzAnalytics.logContentScreen(context, "", "serie");
        assertEquals(3, AnalyticsLog.lines().size());
    }

    @Test
    public void screenNamesComeFromTheUrl() {
        String www = "file:///android_asset/www/";
        // Some pages map to fixed names (index to "home", search/search to "buscador"). Others are
        // lowercased, with "/" and "-" turned into "_" and the extension, query and fragment
        // dropped.
        assertEquals("home", LzAnalytics.screenNameFromUrl(www + "index.html"));
        assertEquals("buscador", LzAnalytics.screenNameFromUrl(www + "search/search.html?q=x#top"));
        assertEquals("milista", LzAnalytics.screenNameFromUrl(www + "MiLista.html"));
        assertEquals("datos_index", LzAnalytics.screenNameFromUrl(www + "datos/index.html"));
        assertEquals("seguir_viendo", LzAnalytics.screenNameFromUrl("https://x.test/app/seguir-viendo.html"));
        // Player, video and content-detail pages, and URLs with no page path, give null, so no
        // screen is logged for them.
        assertNull(LzAnalytics.screenNameFromUrl(www + "embed/player.html"));
        assertNull(LzAnalytics.screenNameFromUrl(www + "video.html?id=3"));
        assertNull(LzAnalytics.screenNameFromUrl(www + "detalle/contenido.html"));
        assertNull(LzAnalytics.screenNameFromUrl(www + "contenido-serie.html"));
        assertNull(LzAnalytics.screenNameFromUrl("about:blank"));
        assertNull(LzAnalytics.screenNameFromUrl(""));
    }

    @Test
    public void jsonParamsKeepTheirTypes() {
        // The value of l exceeds the int range and must come back as a long. Booleans become
        // strings, null values are skipped, and nested objects are kept as their JSON text.
        Bundle b = LzAnalytics.bundleFromJson("{\"s\":\"x\",\"b\":true,\"i\":3,\"l\":3000000000,"
                + "\"d\":1.5,\"n\":null,\"o\":{\"a\":1}}");
        assertEquals("x", b.getString("s"));
        assertEquals("true", b.getString("b"));
        assertEquals(3, b.getInt("i"));
        assertEquals(3000000000L, b.getLong("l"));
        assertEquals(1.5, b.getDouble("d"), 0.0);
        assertFalse(b.containsKey("n"));
        assertEquals("{\"a\":1}", b.getString("o"));
        // Malformed JSON, a non-object and null all yield an empty Bundle instead of throwing.
        assertTrue(LzAnalytics.bundleFromJson("{broken").isEmpty());
        assertTrue(LzAnalytics.bundleFromJson("NULL").isEmpty());
        assertTrue(LzAnalytics.bundleFromJson(null).isEmpty());
    }

    @Test
    public void screenNamesAreTrimmedCollapsedAndCut() {
        // Runs of whitespace collapse to one space and the ends are trimmed; with a null class the
        // screen is logged as "apartado".
        LzAnalytics.logScreenView(context, "  Mi\t\tlista\n ", null);
        assertTrue(AnalyticsLog.last().contains("screen_name=Mi lista"));
        assertTrue(AnalyticsLog.last().contains("screen_class=apartado"));

        StringBuilder longName = new StringBuilder();
        // 150 digits; only the first 100 survive, so the 101-character prefix must be absent.
        for (int i = 0; i < 150; i++) longName.append(i % 10);
        LzAnalytics.logScreenView(context, longName.toString());
        assertTrue(AnalyticsLog.last().contains("screen_name=" + longName.substring(0, 100)));
        assertFalse(AnalyticsLog.last().contains(longName.substring(0, 101)));

        // A name that is all whitespace trims to empty and is not logged, leaving two lines.
        LzAnalytics.logScreenView(context, " \t\n ");
        assertEquals(2, AnalyticsLog.lines().size());
    }
}
