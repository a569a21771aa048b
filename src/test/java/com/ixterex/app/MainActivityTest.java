package com.ixterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String JABRA = "https://www.amazon.es/dp/B0ES13?tag=YOUR_AFFILIATE_TAG";

    /** Starts the app and lets the start's background refresh finish. */
    static MainActivity start() throws InterruptedException {
        return settle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity settle(MainActivity a) throws InterruptedException {
        a.refreshing.join();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static List<TextView> views(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static String screen(MainActivity a) {
        StringBuilder sb = new StringBuilder();
        views(a.getWindow().getDecorView(), new ArrayList<>()).forEach(t -> sb.append(t.getText()).append('|'));
        return sb.toString();
    }

    /** Clicks the first view whose text starts with the given words. */
    static TextView click(MainActivity a, String start) {
        for (TextView t : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (t.getText().toString().startsWith(start)) {
                t.performClick();
                return t;
            }
        }
        throw new AssertionError("no view " + start + " in " + screen(a));
    }

    static EditText field(MainActivity a) {
        return (EditText) views(a.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(t -> t instanceof EditText).findFirst().get();
    }

    static Intent started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeWithCategoriesAndNewestGuides() throws Exception {
        String s = screen(start());
        assertTrue(s, s.contains("Catálogo del 2026-12-15|"));
        assertTrue(s, s.contains("|Tecnología\nSonido y carga · 3 guías|"));
        int newest = s.indexOf("Novedades");
        assertTrue(s, newest < s.indexOf("iPhone al mejor precio") && s.indexOf("iPhone al mejor precio")
                < s.indexOf("Auriculares") && s.indexOf("Auriculares") < s.indexOf("Relojes deportivos"));
    }

    @Test
    public void searchSuggestsUpToSixAndOpensResults() throws Exception {
        MainActivity a = start();
        EditText search = field(a);
        ViewGroup parent = (ViewGroup) search.getParent();
        ViewGroup box = (ViewGroup) parent.getChildAt(parent.indexOfChild(search) + 1);
        search.setText("a");
        assertEquals(6, box.getChildCount());
        search.setText("");
        assertEquals(0, box.getChildCount());
        search.setText("CAMARA");
        assertEquals(1, box.getChildCount());
        click(a, "Cámara GoPro");
        assertTrue(screen(a).contains("|Resultados: Cámara GoPro Hero 12|Cámara GoPro Hero 12\nVídeo 5K|"));
        click(a, "Inicio");
        search = field(a);
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(screen(a).contains("|Resultados: zzz|Sin resultados|"));
    }

    @Test
    public void categoryGuideAndProductScreensLinkEachOther() throws Exception {
        MainActivity a = start();
        click(a, "Tecnología");
        String s = screen(a);
        assertTrue(s, s.contains("|Sonido y carga|iPhone al mejor precio\n"));
        assertTrue(s, s.indexOf("Auriculares inalámbricos") < s.indexOf("Cargadores rápidos"));
        click(a, "Auriculares inalámbricos");
        assertTrue(screen(a).contains("|Actualizada: 2026-12-10|Auriculares Sony WH-1000XM5\nCancelación de ruido|Ver en Amazon|"));
        click(a, "Auriculares Jabra");
        s = screen(a);
        assertTrue(s, s.contains("|IP68 para deporte.|✓ Robustos|✗ App mejorable|Ver en Amazon|Compartir|"));
        assertTrue(s, s.contains("|Auriculares inalámbricos\n") && s.contains("|Relojes deportivos\n"));
        click(a, "Relojes deportivos");
        assertTrue(screen(a).contains("|Actualizada: 2026-10-05|"));
    }

    @Test
    public void buyOpensTheTaggedLinkAndShareSendsTitleAndLink() throws Exception {
        MainActivity a = start();
        click(a, "Relojes deportivos");
        click(a, "Ver en Amazon");
        Intent buy = started(a);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(JABRA, buy.getDataString());
        click(a, "Auriculares Jabra");
        click(a, "Compartir");
        Intent share = started(a);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Auriculares Jabra Elite 8 " + JABRA, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void iphoneChipsFilterTheOffers() throws Exception {
        MainActivity a = start();
        click(a, "iPhone al mejor precio");
        assertTrue(screen(a).contains("|Todos|iPhone 13|iPhone 15|Todos|Reacondicionado|Nuevo|iPhone 13 128"));
        click(a, "iPhone 15");
        click(a, "Nuevo");
        String s = screen(a);
        assertTrue(s, s.contains("|iPhone 15 128 GB\niPhone 15 · Nuevo|") && !s.contains("256 GB") && !s.contains("13 128"));
        click(a, "iPhone 13");
        assertTrue(screen(a).endsWith("|Sin resultados|"));
        assertEquals(a.getColor(R.color.red), ((ColorDrawable) click(a, "iPhone 13").getBackground()).getColor());
        click(a, "Todos");
        click(a, "iPhone 15 128 GB");
        assertEquals("https://www.amazon.es/dp/B0IP000015?tag=YOUR_AFFILIATE_TAG", started(a).getDataString());
    }

    @Test
    public void aboutOpensPrivacyLegalTelegramAndChannel() throws Exception {
        MainActivity a = start();
        click(a, "Acerca de");
        assertTrue(screen(a).contains("|Ofertas Ejemplo|Catálogo del 2026-12-15|Privacidad|"));
        click(a, "Privacidad");
        assertEquals(Feed.PRIVACY_URL, started(a).getDataString());
        click(a, "Telegram");
        assertEquals(Feed.TELEGRAM, started(a).getDataString());
        click(a, "Canal");
        assertEquals(Feed.TELEGRAM, started(a).getDataString());
        click(a, "Aviso legal");
        assertTrue(screen(a).endsWith("|" + Feed.DISCLOSURE + "|"));
    }

    @Test
    public void backPopsScreensAndFinishesAtHome() throws Exception {
        MainActivity a = start();
        click(a, "Cocina");
        click(a, "Mejores freidoras");
        click(a, "← Volver");
        assertTrue(screen(a).contains("|Pequeño electrodoméstico|Mejores freidoras"));
        a.onBackPressed();
        assertTrue(screen(a).contains("|Novedades|"));
        assertFalse(screen(a).contains("Volver"));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
