/*
 * Robolectric checks of three helpers: the flags the application stores through FastSave at
 * start-up, how ProportionalImageView sizes itself from a drawable's intrinsic size, and how
 * FontUtils.setFont spreads one typeface through a view tree. Each test gets its application from
 * Host.prepare. flag reruns onCreate so the flags are worked out again after the test changes the
 * installer, SIM or locale.
 */
package com.talverel.dev.frameglasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.frameglasses.classes.FontUtils;
import com.talverel.dev.frameglasses.classes.ProportionalImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
    }

    /**
     * Calls onCreate again so the flags follow the current installer, SIM country and locale. A
     * key that was never stored reads as false, the same as a stored false.
     */
    private boolean flag(String key) {
        app.onCreate();
        return FastSave.getInstance().getBoolean(key, false);
    }

    private int[] measure(int w, int h) {
        return measure(w, h, View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
    }

    /**
     * The width is always exactly 300 and only the height spec varies, so each result shows how
     * the view fits the drawable's aspect ratio to that box.
     */
    private int[] measure(int w, int h, int heightSpec) {
        ProportionalImageView v = new ProportionalImageView(app);
        ShapeDrawable d = new ShapeDrawable();
        d.setIntrinsicWidth(w);
        d.setIntrinsicHeight(h);
        v.setImageDrawable(d);
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), heightSpec);
        return new int[] {v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    /** EUGeneralHelper stores the Play Store flag from the installer and EEA_USER from SIM, else Locale. */
    @Test
    public void applicationFlags() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        assertFalse(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Locale locale = Locale.getDefault();
        // The default Locale is global to the JVM, so it is restored in finally even when an
        // assertion fails.
        try {
            Locale.setDefault(Locale.US);
            // The SIM country wins over the locale. A German SIM under a US locale gives true, and
            // a US SIM under a German locale gives false.
            shadowOf(tm).setSimCountryIso("de");
            assertTrue(flag("EEA_USER"));
            Locale.setDefault(Locale.GERMANY);
            shadowOf(tm).setSimCountryIso("us");
            assertFalse(flag("EEA_USER"));
            // An empty SIM country falls back to the locale, so the result follows the German and
            // then the US default.
            shadowOf(tm).setSimCountryIso("");
            assertTrue(flag("EEA_USER"));
            Locale.setDefault(Locale.US);
            assertFalse(flag("EEA_USER"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * ProportionalImageView sizes landscape, portrait and square drawables from the spec; a
     * drawable of no size is a square, and a portrait in a vertical list row takes its height from the width.
     */
    @Test
    public void proportionalMeasure() {
        // Landscape 600x400 fills the width, 300 * 400 / 600 = 200. Portrait 400x600 fills the 240
        // height, 240 * 400 / 600 = 160. A square fills the 300 width, and a 0x0 drawable gives
        // the same square.
        assertArrayEquals(new int[] {300, 200}, measure(600, 400));
        assertArrayEquals(new int[] {160, 240}, measure(400, 600));
        assertArrayEquals(new int[] {300, 300}, measure(500, 500));
        assertArrayEquals(new int[] {300, 300}, measure(0, 0));
        // With an unspecified height, the portrait keeps the full width and scales its height: 300
        // * 600 / 400 = 450.
        assertArrayEquals(new int[] {300, 450}, measure(400, 600, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
    }

    /** FontUtils.setFont gives every TextView in nested groups the shared typeface. */
    @Test
    public void fontOnNestedGroups() {
        FontUtils.sTypeface = Typeface.MONOSPACE;
        // The tree nests three groups deep and puts a Button, which is a TextView subclass, beside
        // them.
        LinearLayout root = new LinearLayout(app);
        FrameLayout mid = new FrameLayout(app);
        LinearLayout inner = new LinearLayout(app);
        TextView deep = new TextView(app);
        Button top = new Button(app);
        inner.addView(deep);
        mid.addView(inner);
        root.addView(mid);
        root.addView(top);
        FontUtils.setFont(root);
        assertSame(Typeface.MONOSPACE, deep.getTypeface());
        assertSame(Typeface.MONOSPACE, top.getTypeface());
        TextView single = new TextView(app);
        FontUtils.setFont((View) single);
        assertSame(Typeface.MONOSPACE, single.getTypeface());
    }
}
