package com.ixterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
}
