package com.ixterex.app;

import static com.ixterex.app.MainActivityTest.click;
import static com.ixterex.app.MainActivityTest.screen;
import static com.ixterex.app.MainActivityTest.settle;
import static com.ixterex.app.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refreshes against the site's stand-in, stubs/FeedSite.java, run as a separate process. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    static final Path SERVED = Path.of("target/served.json");
    Process site;

    static JSONObject bundled() throws Exception {
        return new JSONObject(Feed.readAll(RuntimeEnvironment.getApplication().getAssets().open("deals.json")));
    }

    static void serve(JSONObject feed) throws Exception {
        Files.writeString(SERVED, feed.toString());
    }

    static JSONObject withCategory(String name) throws Exception {
        JSONObject feed = bundled();
        feed.getJSONArray("categories").put(new JSONObject().put("id", name).put("name", name));
        return feed;
    }

    void startSite() throws Exception {
        site = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/FeedSite.java", SERVED.toString()).redirectErrorStream(true).start();
        // The stand-in prints its first line once it listens.
        new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
    }

    @After
    public void stopSite() throws Exception {
        site.destroy();
        site.waitFor();
    }

    static String cache() throws Exception {
        return Files.readString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "deals.json").toPath());
    }

    @Test
    public void actualizarBringsTheServedFeedToHomeAndCache() throws Exception {
        serve(bundled());
        startSite();
        MainActivity a = start();
        assertFalse(screen(a).contains("Jardín"));
        serve(withCategory("Jardín"));
        click(a, "Actualizar");
        settle(a);
        assertTrue(screen(a).contains("|Jardín\n · 0 guías|"));
        assertFalse(screen(a).contains("Sin conexión"));
        assertTrue(cache().contains("Jardín"));
    }

    @Test
    public void brokenFeedAndStoppedSiteKeepCatalogAndCacheUntilRetry() throws Exception {
        serve(withCategory("Jardín"));
        startSite();
        MainActivity a = start();
        String cached = cache();
        serve(withCategory("Mascotas").put("version", 2));
        click(a, "Actualizar");
        settle(a);
        assertTrue(screen(a).contains("|Sin conexión|Reintentar|"));
        stopSite();
        click(a, "Actualizar");
        settle(a);
        assertTrue(screen(a).contains("|Sin conexión|"));
        assertTrue(screen(a).contains("|Jardín\n"));
        assertEquals(cached, cache());
        serve(withCategory("Mascotas"));
        startSite();
        click(a, "Reintentar");
        settle(a);
        assertTrue(screen(a).contains("|Mascotas\n"));
        assertFalse(screen(a).contains("Sin conexión"));
    }
}
