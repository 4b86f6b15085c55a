/*
 * Drives SearchFilterActivity the way a user would: choose gender and glass type, tick frame
 * shapes, press Next, pick camera or gallery in the dialog, then feed ImagePickerActivity's result
 * back. The tests check what the screen stores (preferences, FrameTypeAdapter.count,
 * EyeGlassAppHelper.selectedUri and finalFramesList) and which activity or permission request it
 * starts next. These statics are reset in setUp so each test starts with no ticks and no picked
 * Uri. After every click the decor view is measured and laid out again, so the RecyclerView has
 * bound holders for the rows the test reads.
 */
package com.talverel.dev.frameglasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talverel.dev.frameglasses.activity.EditPreviewActivity;
import com.talverel.dev.frameglasses.activity.ImagePickerActivity;
import com.talverel.dev.frameglasses.activity.SearchFilterActivity;
import com.talverel.dev.frameglasses.adapter.FrameTypeAdapter;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.classes.EyeGlassPreference;
import com.talverel.dev.frameglasses.classes.Frame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
    private Application app;
    /**
     * The most recently opened screen. open replaces it, and picker results are delivered to it.
     */
    private SearchFilterActivity a;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        FrameTypeAdapter.count = 0;
        EyeGlassAppHelper.selectedUri = null;
        EyeGlassAppHelper.finalFramesList = new ArrayList<>();
    }

    private void open() {
        // Uses the manifest's launcher intent, so the activity starts with the same intent a home
        // screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        a = Robolectric.buildActivity(SearchFilterActivity.class, launch).setup().get();
        layout();
    }

    /**
     * Robolectric does not run a layout pass by itself after a click. Without this pass,
     * findViewHolderForAdapterPosition returns null for rows that were bound after the data
     * changed.
     */
    private void layout() {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        layout();
    }

    /**
     * Reads the activity's static RecyclerView. This fails with a NullPointerException if the row
     * at pos has not been laid out.
     */
    private View item(int pos) {
        return SearchFilterActivity.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    private CheckBox box(int pos) {
        return item(pos).findViewById(R.id.checkbox_select_single);
    }

    private int items() {
        return SearchFilterActivity.recyclerView.getAdapter().getItemCount();
    }

    /**
     * The view for the unchosen option must be INVISIBLE, not GONE.
     */
    private void assertMarked(int on, int off, int shown, int hidden) {
        assertTrue(((RadioButton) a.findViewById(on)).isChecked());
        assertFalse(((RadioButton) a.findViewById(off)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(shown).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(hidden).getVisibility());
    }

    private void assertList(int items, String first) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_recycler_list).getVisibility());
        assertEquals(items, items());
        assertEquals(first, ((TextView) item(0).findViewById(R.id.text_frame_type)).getText().toString());
    }

    /**
     * Opens a fresh screen, picks female and eyeglasses, ticks the first shape and presses Next.
     * It then taps the camera or gallery option, checks that the dialog closed, and returns
     * whatever the activity started, whether the picker or a permission request.
     */
    private Intent toPicker(int option) {
        open();
        click(R.id.radio_female);
        click(R.id.radio_eyeglasses);
        box(0).performClick();
        click(R.id.relativelayout_next);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(option).performClick();
        assertFalse(d.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Gender and glass type are stored, marked, list their shapes and come back on reopen. */
    @Test
    public void choiceIsStoredMarkedAndRestored() {
        open();
        click(R.id.radio_female);
        click(R.id.radio_sunglasses);
        assertEquals("female", EyeGlassPreference.getGender("GENDER", app));
        assertEquals("sunglasses", EyeGlassPreference.getGlasses("GLASSES", app));
        // The first pass checks the screen where the choice was made. The open at the end makes
        // the second pass check a reopened screen that must restore the choice from preferences.
        for (int i = 0; i < 2; i++) {
            assertMarked(R.id.radio_female, R.id.radio_male, R.id.image_selected_girl, R.id.image_selected_boy);
            assertMarked(R.id.radio_sunglasses, R.id.radio_eyeglasses, R.id.image_selected_sunglasses, R.id.image_selected_eyeglasses);
            // Female sunglasses list 6 shapes, starting with Cat Eye.
            assertList(6, "Cat Eye");
            open();
        }
        click(R.id.radio_male);
        click(R.id.radio_eyeglasses);
        // Both choices were changed before reopening, so the restored state must reflect the
        // second pair, with 5 male eyeglass shapes starting with Circle.
        open();
        assertMarked(R.id.radio_male, R.id.radio_female, R.id.image_selected_boy, R.id.image_selected_girl);
        assertMarked(R.id.radio_eyeglasses, R.id.radio_sunglasses, R.id.image_selected_eyeglasses, R.id.image_selected_sunglasses);
        assertList(5, "Circle");
    }

    /** Ticking frame shapes and tapping Next opens the camera/gallery dialog. */
    @Test
    public void framesThenNextOpensPickDialog() {
        open();
        click(R.id.radio_female);
        click(R.id.radio_eyeglasses);
        box(0).performClick();
        box(2).performClick();
        // Each single tick adds one, so positions 0 and 2 give 2.
        assertEquals(2, FrameTypeAdapter.count);
        click(R.id.relativelayout_next);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.relativelayout_camera));
        assertNotNull(d.findViewById(R.id.relativelayout_gallery));
    }

    /** A gallery pick comes back in "path", becomes selectedUri and opens EditPreviewActivity. */
    @Test
    public void galleryPickOpensEditPreview() {
        Intent pick = toPicker(R.id.relativelayout_gallery);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity p = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // On create the picker starts the gallery at once with ACTION_PICK.
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The file is never written; the gallery branch must hand back this same Uri unchanged.
        Uri photo = Uri.fromFile(new File(app.getCacheDir(), "photo.png"));
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(photo, shadowOf(p).getResultIntent().getParcelableExtra("path"));
        // Replays the picker's result to the search screen under the request that started the
        // picker.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditPreviewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getData());
        assertEquals(photo, EyeGlassAppHelper.selectedUri);
        // Only shape 0 was ticked in toPicker, so only the first entry of the final list is
        // selected.
        assertTrue(EyeGlassAppHelper.finalFramesList.get(0).isSelected());
        assertFalse(EyeGlassAppHelper.finalFramesList.get(1).isSelected());
    }

    /** Next reports a missing gender, then glasses, then frame, in that order. */
    @Test
    public void nextMessagesInOrder() {
        open();
        // Each press of Next only names the first missing choice, so gender, glasses and frame
        // appear in turn.
        click(R.id.relativelayout_next);
        assertEquals("Please select gender!", ShadowToast.getTextOfLatestToast());
        click(R.id.radio_male);
        click(R.id.relativelayout_next);
        assertEquals("Please select glasses!", ShadowToast.getTextOfLatestToast());
        click(R.id.radio_sunglasses);
        click(R.id.relativelayout_next);
        assertEquals("Please select at least one frame type!", ShadowToast.getTextOfLatestToast());
        // No dialog may appear until all three choices are made.
        assertNull(ShadowDialog.getLatestDialog());
        click(R.id.checkbox_select_all);
        click(R.id.relativelayout_next);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Select-all and single boxes keep FrameTypeAdapter.count; a new gender or glass type drops every selection. */
    @Test
    public void selectionsAndCount() {
        open();
        click(R.id.radio_female);
        click(R.id.radio_eyeglasses);
        click(R.id.checkbox_select_all);
        // Select-all on female eyeglasses ticks all 6 shapes. The loops check the first three rows
        // through their views and every shape through the model list.
        assertEquals(6, FrameTypeAdapter.count);
        for (int i = 0; i < 3; i++) assertTrue(box(i).isChecked());
        for (Frame f : EyeGlassAppHelper.femaleEyeglassesFrametype) assertTrue(f.isSelected());
        box(1).performClick();
        assertEquals(5, FrameTypeAdapter.count);
        assertFalse(EyeGlassAppHelper.femaleEyeglassesFrametype.get(1).isSelected());
        // Select-all pressed again while some shapes are ticked clears them all, so the count
        // drops from 5 to 0.
        click(R.id.checkbox_select_all);
        assertEquals(0, FrameTypeAdapter.count);
        assertFalse(box(0).isChecked());
        box(0).performClick();
        box(2).performClick();
        assertEquals(2, FrameTypeAdapter.count);
        // Changing the glass type clears the count, and switching back shows the earlier ticks are
        // gone from the rows too.
        click(R.id.radio_sunglasses);
        assertEquals(0, FrameTypeAdapter.count);
        click(R.id.radio_eyeglasses);
        assertFalse(box(0).isChecked() || box(2).isChecked());
        box(1).performClick();
        // Changing the gender clears ticks the same way and swaps in the 5 male shapes.
        click(R.id.radio_male);
        assertEquals(0, FrameTypeAdapter.count);
        assertEquals(5, items());
        click(R.id.radio_female);
        assertFalse(box(1).isChecked());
        // Next after such a reset sees no frame ticked.
        click(R.id.relativelayout_next);
        assertEquals("Please select at least one frame type!", ShadowToast.getTextOfLatestToast());
        click(R.id.radio_male);
        click(R.id.checkbox_select_all);
        // Select-all on the male list counts its 5 shapes.
        assertEquals(5, FrameTypeAdapter.count);
    }

    /** The camera writes to a FileProvider Uri, a bigger photo is scaled to fit 1000x1000, cancel returns nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPickScalesAndCancelGivesNothing() throws Exception {
        // NATIVE graphics mode is needed so Host.png and BitmapFactory encode and decode real
        // pixels. The camera permission was granted by Host.prepare.
        Intent pick = toPicker(R.id.relativelayout_camera);
        ImagePickerActivity p = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent cam = shadowOf(p).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals("com.talverel.dev.frameglasses.provider", out.getAuthority());
        // Stands in for the camera by writing a 2000x1200 red PNG into the cache folder, named by
        // the Uri's last path segment.
        Host.png(new File(app.getCacheDir(), out.getLastPathSegment()), 2000, 1200, Color.RED);
        // The camera returns no data intent because the photo goes to EXTRA_OUTPUT.
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        Uri path = shadowOf(p).getResultIntent().getParcelableExtra("path");
        Bitmap b = BitmapFactory.decodeFile(path.getPath());
        // The longer side 2000 must fit 1000, so the factor is 0.5 and 2000x1200 becomes 1000x600.
        assertEquals(1000, b.getWidth());
        assertEquals(600, b.getHeight());
        // The thresholds allow for rounding in scaling and PNG coding while still requiring red at
        // the centre.
        assertTrue(Color.red(b.getPixel(500, 300)) > 240 && Color.green(b.getPixel(500, 300)) < 16);

        // A second picker launched from the same request is cancelled.
        p = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        // Forwarding the cancel to the search screen starts nothing and leaves selectedUri null.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(EyeGlassAppHelper.selectedUri);
    }

    /** With the camera permission denied the camera option starts no picker. */
    @Test
    public void deniedPermissionStartsNoPicker() {
        // Overrides the grant from Host.prepare for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The camera option now leads to the system permission request instead of
        // ImagePickerActivity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", toPicker(R.id.relativelayout_camera).getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
