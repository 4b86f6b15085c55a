/*
 * Robolectric tests of how the app's screens place banner and interstitial ads according to
 * boolean flags kept in FastSave: whether the user came from the store, is in the EEA, has removed
 * ads, has already given consent, and whether that consent asked for non-personalised ads. Each
 * test first writes the flags through user and flag, then launches SearchFilterActivity with start
 * or EditPreviewActivity with editPreview. It then checks the ad_layout container, the AdMob
 * extras of the activity's AdRequest fields and the ad_mob_interstitial field. EEA tests answer
 * the consent dialog through answer, and most steps are followed by Host.idle() before anything is
 * checked.
 */
package com.talverel.dev.frameglasses.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talverel.dev.frameglasses.FilterToMyWorkTest;
import com.talverel.dev.frameglasses.Host;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.classes.EyeGlassPreference;
import com.talverel.dev.frameglasses.classes.Frame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsConsentTest {

    /**
     * Built fresh by Host.prepare for each test; gives the package manager, system services and
     * cache directory used below.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // Starting the androidx.startup InitializationProvider under the app's authority runs the
        // initializers the manifest declares for it, as a real app start would.
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.talverel.dev.frameglasses.androidx-startup");
        // The process lifecycle is a singleton that follows only the first test's Application.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
    }

    private static void flag(String key, boolean value) {
        // FastSave.getInstance() throws until FastSave.init has run, so this helper works only
        // after setUp. The value stays stored for later launches within the same test.
        FastSave.getInstance().saveBoolean(key, value);
    }

    private static void user(boolean store, boolean eea) {
        // store maps to GOOGLE_PLAY_STORE_USERS_ONLY and eea to EEA_USER; both are overwritten on
        // every call.
        flag("GOOGLE_PLAY_STORE_USERS_ONLY", store);
        flag("EEA_USER", eea);
    }

    private ActivityController<SearchFilterActivity> start() {
        // The app's launch intent is reused, so SearchFilterActivity starts as if opened from the
        // launcher. setup() takes it through create, start, resume and visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SearchFilterActivity> c =
                Robolectric.buildActivity(SearchFilterActivity.class, launch).setup();
        Host.idle();
        return c;
    }

    private static ViewGroup adArea(Activity a) {
        // The container the screens fill with an AdView, or hide when no ads are shown.
        return a.findViewById(R.id.ad_layout);
    }

    private static void assertBanner(Activity a, AdRequest request, boolean npa) {
        // A banner counts as placed only when the container is visible and its first child is an
        // AdView.
        assertEquals(View.VISIBLE, adArea(a).getVisibility());
        assertTrue(adArea(a).getChildAt(0) instanceof AdView);
        // Non-personalised requests carry an AdMob extras bundle with "npa" set to "1". For npa
        // false, either no bundle at all or a bundle without "npa" gives null, and null equals the
        // expected null.
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals(npa ? "1" : null, extras == null ? null : extras.getString("npa"));
    }

    private static AlertDialog answer(int button) {
        // Takes the most recent dialog, which must still be showing, clicks the given button and
        // idles. It returns the dialog so callers can check later that no new one appeared.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        Host.idle();
        return d;
    }

    /** A store user gets the banner on the start screen; back shows the interstitial and leaves after it. */
    @Test
    public void storeUserGetsBannerAndInterstitialBeforeLeaving() {
        user(true, false);
        SearchFilterActivity a = start().get();
        assertBanner(a, a.banner_adRequest, false);
        // Back does not finish at once; the screen waits for the interstitial to be shown and
        // closed.
        a.findViewById(R.id.image_back).performClick();
        assertFalse(a.isFinishing());
        Host.idle();
        assertTrue(a.isFinishing());
        // The interstitial field is cleared once it has been used.
        assertNull(a.ad_mob_interstitial);
    }

    /** The ad area is hidden when ads are removed, for users not from the store, and offline. */
    @Test
    public void adAreaHiddenWhenRemovedNotStoreOrOffline() {
        user(true, false);
        // REMOVE_ADS hides the area even for a store user who is online.
        flag("REMOVE_ADS", true);
        assertEquals(View.GONE, adArea(start().get()).getVisibility());
        // Flags persist across launches in one test, so each case resets the one it changed before
        // the next.
        flag("REMOVE_ADS", false);
        user(false, false);
        assertEquals(View.GONE, adArea(start().get()).getVisibility());
        user(true, false);
        // No active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adArea(start().get()).getVisibility());
    }

    /** An EEA user is asked once; the answer is stored and picks (non-)personalised ads. */
    @Test
    public void eeaConsentAnswerIsStoredAndUsed() {
        user(true, true);
        // The first pass accepts personalised ads and the second declines them, each on a new
        // launch.
        for (boolean npa : new boolean[] {false, true}) {
            // Cleared on each pass so the consent dialog is asked again; otherwise the second pass
            // would reuse the first answer.
            flag("ADS_CONSENT_SET", false);
            ActivityController<SearchFilterActivity> c = start();
            // No banner is added while consent is still unanswered.
            assertEquals(0, adArea(c.get()).getChildCount());
            // Negative means non-personalised (npa true) and positive means personalised.
            AlertDialog d = answer(npa ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
            // The default is the opposite of the expected value, so the check fails if the key was
            // never written.
            assertEquals(npa, FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", !npa));
            c.pause().resume();
            Host.idle();
            // The latest dialog is still the one answered, so resuming after a stored answer shows
            // no new dialog.
            assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
            assertBanner(c.get(), c.get().banner_adRequest, npa);
            // The interstitial request must carry the same npa choice as the banner request.
            assertBanner(c.get(), c.get().interstitial_adRequest, npa);
        }
    }

    private ActivityController<EditPreviewActivity> editPreview() throws Exception {
        // EditPreviewActivity needs a gender, glasses type and frame list set up, so one selected
        // Round frame is enough here.
        EyeGlassPreference.setGender("GENDER", "female", app);
        EyeGlassPreference.setGlasses("GLASSES", "eyeglasses", app);
        EyeGlassAppHelper.finalFramesList = new ArrayList<>(Arrays.asList(new Frame("Round", true, R.drawable.round_e_f1)));
        // A 200x100 red PNG in the cache directory acts as the photo to edit.
        File photo = Host.png(new File(app.getCacheDir(), "photo.png"), 200, 100, Color.RED);
        // A bare created Activity serves only as the context for createIntent.
        Activity prev = Robolectric.buildActivity(Activity.class).create().get();
        ActivityController<EditPreviewActivity> c = Robolectric.buildActivity(EditPreviewActivity.class,
                EditPreviewActivity.createIntent(prev, Uri.fromFile(photo))).setup();
        Host.idle();
        return c;
    }

    /** The consent path on EditPreview, whose Next opens EnhancementActivity after the interstitial. */
    @Test
    public void editPreviewNextGoesOnAfterInterstitial() throws Exception {
        user(true, true);
        ActivityController<EditPreviewActivity> c = editPreview();
        // Declining personalised ads, so both requests below are expected to carry npa.
        answer(DialogInterface.BUTTON_NEGATIVE);
        c.pause().resume();
        Host.idle();
        EditPreviewActivity e = c.get();
        assertBanner(e, e.banner_adRequest, true);
        assertNotNull(e.ad_mob_interstitial);
        e.findViewById(R.id.image_next).performClick();
        Host.idle();
        // Next uses up the interstitial before opening EnhancementActivity.
        assertNull(e.ad_mob_interstitial);
        assertEquals(EnhancementActivity.class.getName(),
                shadowOf(e).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interstitial that fails to show (here: one already shown) lets the user leave or go on all the same. */
    @Test
    public void failedInterstitialLetsTheUserOn() throws Exception {
        user(true, false);
        SearchFilterActivity s = start().get();
        FinalImageActivity f = Robolectric.buildActivity(FinalImageActivity.class).setup().get();
        MyWorkActivity m = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        EditPreviewActivity e = editPreview().get();
        // Each screen's interstitial is shown once in advance, so its own later show fails because
        // it was already shown.
        for (InterstitialAd ad : new InterstitialAd[] {s.ad_mob_interstitial, f.ad_mob_interstitial, m.ad_mob_interstitial, e.ad_mob_interstitial}) {
            ad.show(s);
        }
        Host.idle();
        for (Activity a : new Activity[] {s, f, m}) {
            // Back on each of the three screens must still finish it despite the failed show.
            a.onBackPressed();
        }
        e.findViewById(R.id.image_next).performClick();
        Host.idle();
        assertTrue(s.isFinishing() && f.isFinishing() && m.isFinishing());
        assertEquals(EnhancementActivity.class.getName(),
                shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // The interstitial field is cleared even when showing it failed.
        assertNull(s.ad_mob_interstitial);
        assertNull(e.ad_mob_interstitial);
    }

    /** A screen keeps one banner however often it resumes. */
    @Test
    @Config(shadows = FilterToMyWorkTest.FakeGpu.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void oneBannerPerScreenAfterResumes() throws Exception {
        user(true, false);
        // A 20x20 red ImageGlassesEnhance.png is written under Pictures/.TempDir before the
        // screens below are opened.
        Host.png(Host.pictures(".TempDir/ImageGlassesEnhance.png"), 20, 20, Color.RED);
        for (Class<? extends Activity> type : Arrays.asList(ApplyFilterActivity.class, FinalImageActivity.class,
                MyWorkActivity.class, DisplayImageActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
            // Two extra pause and resume rounds; a screen that added a banner on every resume
            // would end with three children instead of one.
            c.pause().resume().pause().resume();
            Host.idle();
            // The class name is the failure message, so a failure tells which screen broke.
            assertEquals(type.getSimpleName(), 1, adArea(c.get()).getChildCount());
        }
    }
}
