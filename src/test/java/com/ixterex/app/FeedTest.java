package com.ixterex.app;

import static com.ixterex.app.RefreshTest.bundled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Test
    public void parseRejectsOtherVersionsAndFeedsBelowTheFloor() throws Exception {
        assertThrows(Exception.class, () -> Feed.parse(bundled().put("version", 2).toString()));
        assertThrows(Exception.class, () -> Feed.parse(bundled().put("version", "").toString()));
        JSONObject fewGuides = bundled();
        fewGuides.getJSONArray("guides").remove(0);
        fewGuides.getJSONArray("guides").remove(0);
        assertThrows(Exception.class, () -> Feed.parse(fewGuides.toString()));
        JSONObject fewProducts = bundled();
        for (int i = 0; i < 4; i++) {
            fewProducts.getJSONArray("products").remove(0);
        }
        assertThrows(Exception.class, () -> Feed.parse(fewProducts.toString()));
    }

    @Test
    public void parseDropsProductsWithBadLinksFromTheirGuidesAndKeepsTheIphoneGuide() throws Exception {
        JSONObject feed = bundled();
        feed.getJSONArray("products").getJSONObject(0).put("url", "http://www.amazon.es/dp/B0ES01");
        Feed f = Feed.parse(feed.toString());
        assertFalse(f.products.containsKey("cosori"));
        assertEquals("[ninja, cecotec, philips]", f.guides.get(0).products.toString());
        assertTrue(f.guides.get(5).products.isEmpty());
        assertEquals("iphone", f.guides.get(5).kind);
    }

    @Test
    public void safeUrlAcceptsHttpsStoreAndOwnHostsAndTagsStoreLinks() {
        String dp = "https://www.amazon.es/dp/X";
        assertEquals(dp + "?tag=YOUR_AFFILIATE_TAG", Feed.safeUrl(dp));
        assertEquals("https://AMAZON.ES/dp/X?th=1&tag=YOUR_AFFILIATE_TAG", Feed.safeUrl("https://AMAZON.ES/dp/X?th=1"));
        assertEquals(dp + "?tag=YOUR_AFFILIATE_TAG&th=1", Feed.safeUrl(dp + "?tag=other&th=1"));
        assertEquals(Feed.TELEGRAM, Feed.safeUrl(Feed.TELEGRAM));
        assertNull(Feed.safeUrl("http://www.amazon.es/dp/X"));
        assertNull(Feed.safeUrl("HTTPS://www.amazon.es/dp/X"));
        assertNull(Feed.safeUrl("https://amazon.es.example.com/dp/X"));
        assertNull(Feed.safeUrl("/dp/X"));
        assertNull(Feed.safeUrl("https://a b"));
        assertNull(Feed.safeUrl(null));
    }

    @Test
    public void loadLocalReadsTheCacheAndFallsBackToTheAssetDeletingABrokenOne() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File cache = new File(ctx.getFilesDir(), "deals.json");
        Files.writeString(cache.toPath(), bundled().put("generated", "2030-01-01").toString());
        assertEquals("2030-01-01", Feed.loadLocal(ctx).generated);
        Files.writeString(cache.toPath(), "{");
        assertEquals("2026-12-15", Feed.loadLocal(ctx).generated);
        assertFalse(cache.exists());
    }
}
