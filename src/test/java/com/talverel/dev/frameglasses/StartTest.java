/*
 * Checks start-up: the application Robolectric builds from the manifest is EUGeneralHelper, it has
 * already stored its flags through FastSave, and the launcher intent opens SearchFilterActivity
 * with its Next button in place.
 */
package com.talverel.dev.frameglasses;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.frameglasses.activity.SearchFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The launcher is SearchFilterActivity, run by EUGeneralHelper with FastSave ready. */
    @Test
    public void launcherIsSearchFilter() throws Exception {
        Application app = Host.prepare();
        assertTrue(app instanceof EUGeneralHelper);
        // The default here is true, so the test passes only if a false value was actually stored
        // at start-up.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SearchFilterActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SearchFilterActivity.class, launch).setup().get()
                .findViewById(R.id.relativelayout_next));
    }
}
