/*
 * Decodes the published deal catalog JSON into categories, guides and products, and keeps a cached
 * copy current. refresh downloads the feed and parses it before writing anything, then renames a
 * temp file over the cache, so content that fails parse never replaces the cache. loadLocal reads
 * that cache, or the bundled asset copy when the cache is missing or broken. parse checks the
 * version, filters every product link through safeUrl and links guides only to products that
 * survived, so lookups by id in products can rely on that map.
 */
package com.ixterex.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Modelos del catálogo y decodificación del deals.json publicado. */
final class Feed {
    static final String SITE = "https://ofertas.example";
    static final String TELEGRAM = "https://t.me/ofertas_ejemplo";
    static final String PRIVACY_URL = "https://ofertas.example/privacidad-app/";
    static final String FEED_URL = "https://ofertas.example/deals.json";
    /**
     * The affiliate tag value that safeUrl writes into store links.
     */
    static final String TAG = "YOUR_AFFILIATE_TAG";
    static final String DISCLOSURE = "Como afiliado de Amazon, Ofertas Ejemplo obtiene ingresos por las compras adscritas que cumplen los requisitos.";
    final List<Cat> cats = new ArrayList<>();
    final List<Guide> guides = new ArrayList<>();
    final Map<String, Prod> products = new LinkedHashMap<>();
    final List<Prod> iphone = new ArrayList<>();
    /**
     * Filled from the feed's generated field, or left empty when the field is absent.
     */
    String generated = "";
    /**
     * Only "amazon" or "site": parse turns every other value into "site".
     */
    String linkMode = "site";

    public Feed() {}

    /**
     * A null array leaves the list unchanged, and every element is read as a string.
     */
    private static void fill(List<String> list, JSONArray arr) throws JSONException {
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
            }
        }
    }

    public static Feed loadLocal(Context ctx) {
        File file = new File(ctx.getFilesDir(), "deals.json");
        // A cached file that fails to read or parse is deleted, so the next start falls back to
        // the bundled asset instead of failing again.
        if (file.exists()) {
            try {
                return parse(readAll(new FileInputStream(file)));
            } catch (Exception e) {
                file.delete();
            }
        }
        // Returns null when even the bundled copy cannot be parsed, so callers must handle a
        // missing feed.
        try {
            return parse(readAll(ctx.getAssets().open("deals.json")));
        } catch (Exception e) {
            return null;
        }
    }

    /** Quita los diacríticos y pasa a minúsculas para las búsquedas. */
    public static String norm(String s) {
        if (s == null) {
            return "";
        }
        // NFD splits accented letters into base letter plus combining mark, and the marks are then
        // removed. For example, "Cámara" becomes "camara".
        String n = Normalizer.normalize(s, Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
    }

    public static Feed parse(String str) throws Exception {
        JSONObject obj = new JSONObject(str);
        // Any version other than 1, including a missing one read as 0, rejects the whole feed.
        if (obj.optInt("version") != 1) {
            throw new Exception("version");
        }
        Feed f = new Feed();
        f.generated = obj.optString("generated");
        f.linkMode = "amazon".equals(obj.optString("linkMode")) ? "amazon" : "site";
        JSONArray cats = obj.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject o = cats.getJSONObject(i);
            Cat cat = new Cat();
            cat.id = o.getString("id");
            cat.name = o.getString("name");
            cat.desc = o.optString("desc");
            f.cats.add(cat);
        }
        JSONArray prods = obj.getJSONArray("products");
        for (int i2 = 0; i2 < prods.length(); i2++) {
            JSONObject o2 = prods.getJSONObject(i2);
            Prod p = new Prod();
            p.id = o2.getString("id");
            p.asin = o2.optString("asin");
            p.title = o2.getString("title");
            // Products whose link safeUrl rejects are dropped entirely and never enter products.
            p.url = safeUrl(o2.getString("url"));
            if (p.url != null) {
                p.cat = o2.optString("cat");
                p.benefit = o2.optString("benefit");
                p.desc = o2.optString("desc");
                p.img = o2.optString("img");
                fill(p.pros, o2.optJSONArray("pros"));
                fill(p.cons, o2.optJSONArray("cons"));
                fill(p.guides, o2.optJSONArray("guides"));
                // The search key combines title and benefit, normalized the same way as search
                // input.
                p.norm = norm(p.title + " " + p.benefit);
                f.products.put(p.id, p);
            }
        }
        JSONArray iph = obj.optJSONArray("iphone");
        if (iph != null) {
            for (int i3 = 0; i3 < iph.length(); i3++) {
                JSONObject o3 = iph.getJSONObject(i3);
                Prod p2 = new Prod();
                p2.iphone = true;
                p2.asin = o3.optString("asin");
                // The id is built from the asin, so two entries with the same asin share an id.
                // The later one replaces the earlier in products, while iphone keeps both.
                p2.id = "ip-" + p2.asin;
                p2.title = o3.getString("title");
                p2.family = o3.optString("family");
                p2.condition = o3.optString("condition");
                p2.cat = "iphone";
                p2.url = safeUrl(o3.getString("url"));
                if (p2.url != null) {
                    p2.norm = norm(p2.title + " " + p2.family + " " + p2.condition);
                    f.iphone.add(p2);
                    f.products.put(p2.id, p2);
                }
            }
        }
        JSONArray guides = obj.getJSONArray("guides");
        for (int i4 = 0; i4 < guides.length(); i4++) {
            JSONObject o4 = guides.getJSONObject(i4);
            Guide g = new Guide();
            g.slug = o4.getString("slug");
            g.title = o4.getString("title");
            g.lede = o4.optString("lede");
            g.cat = o4.optString("cat");
            g.kind = o4.optString("kind");
            g.updated = o4.optString("updated");
            JSONArray ids = o4.optJSONArray("products");
            if (ids != null) {
                for (int k = 0; k < ids.length(); k++) {
                    // Product ids missing from products are skipped, so a guide never points at a
                    // dropped product.
                    if (f.products.containsKey(ids.getString(k))) {
                        g.products.add(ids.getString(k));
                    }
                }
            }
            // A guide left with no products is dropped unless its kind is "iphone".
            if (!g.products.isEmpty() || "iphone".equals(g.kind)) {
                f.guides.add(g);
            }
        }
        // Counts, for each category, the guides whose cat equals its id. This runs after guide
        // filtering, so dropped guides are not counted.
        for (Cat c : f.cats) {
            for (Guide g : f.guides) {
                if (c.id.equals(g.cat)) {
                    c.guides++;
                }
            }
        }
        // Fewer than 20 products or fewer than 5 guides counts as a broken feed, which makes
        // refresh keep the old cache and loadLocal fall back.
        if (f.products.size() < 20 || f.guides.size() < 5) {
            throw new Exception("feed vacío");
        }
        return f;
    }

    /**
     * Reads the whole stream into memory, decodes it as UTF-8 and closes the stream when the end
     * is reached.
     */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        while (true) {
            int n = in.read(buf);
            if (n <= 0) {
                in.close();
                return bo.toString("UTF-8");
            }
            bo.write(buf, 0, n);
        }
    }

    public static Feed refresh(Context ctx) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(FEED_URL).openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(12000);
            c.setRequestProperty("Accept", "application/json");
            // Any status other than 200 falls through to the null return, so the caller keeps its
            // current data.
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String s = readAll(c.getInputStream());
                Feed f = parse(s);
                // Writing to a temp file first means a failed write never leaves a partly written
                // cache.
                File tmp = new File(ctx.getFilesDir(), "deals.json.tmp");
                try (FileOutputStream fileOutputStream = new FileOutputStream(tmp)) {
                    fileOutputStream.write(s.getBytes(StandardCharsets.UTF_8));
                }
                File dest = new File(ctx.getFilesDir(), "deals.json");
                // If the rename fails, the old file is removed and the rename tried once more. The
                // result of that second try is not checked.
                if (!tmp.renameTo(dest)) {
                    dest.delete();
                    tmp.renameTo(dest);
                }
                return f;
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return null;
    }

    public static String safeUrl(String u) {
        if (u == null) {
            return null;
        }
        try {
            URI uri = new URI(u);
            // A URI without a host is treated as an empty host, which matches no allowed host and
            // is rejected.
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
            // The scheme must be exactly lowercase "https", while the host is compared
            // case-insensitively.
            if (!"https".equals(uri.getScheme())) {
                return null;
            }
            if (host.equals("www.amazon.es") || host.equals("amazon.es")) {
                String q = uri.getRawQuery();
                // The tag goes into the query, before any fragment.
                String f = uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment();
                String base = u.substring(0, u.length() - f.length());
                if (q == null) {
                    return base + "?tag=" + TAG + f;
                }
                if (q.matches("(.*&)?tag=[^&]*(&.*)?")) {
                    return base.substring(0, base.length() - q.length())
                            + ("&" + q).replaceAll("&tag=[^&]*", "&tag=" + TAG).substring(1) + f;
                }
                return base + "&tag=" + TAG + f;
            }
            // Links to the channel host and the site host pass through unchanged, and every other
            // host gives null.
            if (host.equals("t.me") || host.equals("ofertas.example")) {
                return u;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Cat {
        String desc;
        /**
         * Number of kept guides in this category, filled in by parse.
         */
        int guides;
        String id;
        String name;
    }

    public static final class Guide {
        String cat;
        String kind;
        String lede;
        /**
         * Holds only ids that exist in the feed's products map.
         */
        List<String> products = new ArrayList<>();
        String slug;
        String title;
        String updated;
    }

    public static final class Prod {
        String asin;
        String benefit;
        String cat;
        String condition;
        String desc;
        String family;
        List<String> guides = new ArrayList<>();
        String id;
        String img;
        boolean iphone;
        List<String> cons = new ArrayList<>();
        /**
         * Lowercase, accent-free search text built by norm at parse time.
         */
        String norm;
        List<String> pros = new ArrayList<>();
        String title;
        String url;
    }
}
