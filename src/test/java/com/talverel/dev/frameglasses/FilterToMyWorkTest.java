/*
 * Drives the real screens end to end under Robolectric, from filtering a picture to saving,
 * sharing, listing and deleting it. FakeGpu shadows GPUImage, so no GPU work runs: a filtered
 * result is a copy painted MARK, and the filter and input bitmap last used are kept in static
 * fields for the tests to read. setUp clears the static screen references, the shared item list
 * and finalFilePath, and empties the FrameGlasses folder, so each test starts with no saved
 * pictures. Screens are chained by taking the intent a screen started from its shadow and opening
 * it with open, which runs setup and then Host.idle.
 */
package com.talverel.dev.frameglasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.activity.ApplyFilterActivity;
import com.talverel.dev.frameglasses.activity.DisplayImageActivity;
import com.talverel.dev.frameglasses.activity.EditPreviewActivity;
import com.talverel.dev.frameglasses.activity.EnhancementActivity;
import com.talverel.dev.frameglasses.activity.FinalImageActivity;
import com.talverel.dev.frameglasses.activity.MyWorkActivity;
import com.talverel.dev.frameglasses.activity.SearchFilterActivity;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Filters, save, final image, My Work and display/delete, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FilterToMyWorkTest.FakeGpu.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class FilterToMyWorkTest {

    /**
     * The centre pixel tells the two apart: PHOTO means the unfiltered picture is shown, MARK
     * means a FakeGpu result is.
     */
    static final int PHOTO = Color.BLUE, MARK = Color.MAGENTA;
    /**
     * Named as a millisecond count plus .png, the form title() parses, so it can sit beside
     * freshly saved files.
     */
    static final String OLD = "1500043200000.png";

    /** GPUImage without EGL: a "filtered" image is a MARK-coloured copy; records filter and input. */
    @Implements(GPUImage.class)
    public static class FakeGpu {
        /**
         * Static so a test can read them after a click without a handle on the GPUImage instance;
         * used is reset in setUp.
         */
        static GPUImageFilter used;
        static Bitmap input;
        /**
         * Per instance, filled by setFilter and setImage and read when the filtered bitmap is
         * asked for.
         */
        private GPUImageFilter filter;
        private Bitmap image;

        @Implementation
        protected static void getBitmapForMultipleFilters(Bitmap b, List<GPUImageFilter> fs, GPUImage.ResponseListener<Bitmap> l) {
            // One response per filter in the list, each a mutable copy of b with its colours
            // unchanged, so every thumbnail shows the source colour.
            for (GPUImageFilter f : fs) l.response(b.copy(Bitmap.Config.ARGB_8888, true));
        }

        @Implementation
        protected void setFilter(GPUImageFilter f) {
            filter = f;
        }

        @Implementation
        protected void setImage(Bitmap b) {
            image = b;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            // Records what a tap applied, so a test can check the filter class and that the input
            // was the unfiltered picture.
            used = filter;
            input = image;
            // Painting a copy leaves the recorded input PHOTO while the returned bitmap keeps its
            // size and is MARK everywhere.
            Bitmap b = image.copy(Bitmap.Config.ARGB_8888, true);
            b.eraseColor(MARK);
            return b;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // Static fields keep their values between tests in the same class loader, so screens left
        // by an earlier test are dropped here.
        ApplyFilterActivity.activity = EnhancementActivity.activity = EditPreviewActivity.activity = SearchFilterActivity.activity = null;
        MyWorkActivity.my_work_activity = DisplayImageActivity.display_image_activity = null;
        MyWorkActivity.imageItems = new ArrayList<>();
        EyeGlassAppHelper.finalFilePath = null;
        FakeGpu.used = null;
        // listFiles returns null when the folder does not exist, which the loop guard allows;
        // emptying it lets tests count saved files from zero.
        File[] old = Host.pictures("FrameGlasses").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume before Host.idle is called, so the screen has
        // handled its start-up work by the time it is returned.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity prev) throws Exception {
        // getNextStartedActivity hands over the oldest intent not yet taken; prev must have
        // started an activity with an explicit component, or the next line throws.
        Intent i = shadowOf(prev).getNextStartedActivity();
        return (T) open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    private static ApplyFilterActivity filters() throws Exception {
        // The picture the filter screen reads is written first, 200 by 100 in PHOTO, because the
        // screen loads it while opening.
        Host.png(Host.pictures(".TempDir/ImageGlassesEnhance.png"), 200, 100, PHOTO);
        return open(ApplyFilterActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyFilterActivity.class));
    }

    private static MyWorkActivity myWork() {
        return open(MyWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
    }

    private static void confirmSave(ApplyFilterActivity a) {
        // Next only shows the confirmation dialog; Yes in the latest dialog starts the save.
        a.findViewById(R.id.image_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_yes).performClick();
        Host.idle();
    }

    private static FinalImageActivity save(ApplyFilterActivity a) throws Exception {
        confirmSave(a);
        return next(a);
    }

    private static MyWorkActivity myWork(FinalImageActivity f) throws Exception {
        f.findViewById(R.id.linearlayout_mywork).performClick();
        return next(f);
    }

    private static View thumb(Activity a, int n) {
        // Thumb n is the first child of the n-th entry in llhsList; this relies on that layout
        // nesting.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llhsList)).getChildAt(n)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Bitmap shown(Activity a) {
        // Throws ClassCastException if the shown drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.result_image)).getDrawable()).getBitmap();
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static String title(File f) {
        long millis = Long.parseLong(f.getName().replace(".png", ""));
        // Turns a saved file's millisecond name back into the label My Work is expected to show
        // under its cell, using the default locale and time zone.
        return new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(millis));
    }

    private static void confirmDelete(Activity d, int button) {
        // button is R.id.text_yes or R.id.text_no in the confirmation dialog.
        d.findViewById(R.id.linearlayout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Host.idle();
    }

    private static void assertShares(Activity a, File file) {
        a.findViewById(R.id.linearlayout_share).performClick();
        // Share has to start a chooser wrapping ACTION_SEND whose stream is a content Uri from the
        // app's FileProvider for this very file, with read permission granted.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.talverel.dev.frameglasses.provider", uri.getAuthority());
        // The Uri path is the failure message, so a wrong folder or name shows in the report.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Pictures/FrameGlasses/" + file.getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A filter tap, Next and Yes save the filtered image as FrameGlasses/<millis>.png, empty .TempDir, toast and open Final. */
    @Test
    public void filteredImageIsSavedAndFinalOpens() throws Exception {
        // A plain Activity is set as EnhancementActivity.activity so the save can be seen
        // finishing it in the last checks.
        Activity enhancement = Robolectric.buildActivity(Activity.class).setup().get();
        EnhancementActivity.activity = enhancement;
        ApplyFilterActivity a = filters();
        // Any filter thumb would do; tapping one makes the saved picture MARK rather than PHOTO.
        thumb(a, 7).performClick();
        long before = System.currentTimeMillis();
        FinalImageActivity f = save(a);
        File[] saved = Host.pictures("FrameGlasses").listFiles();
        assertEquals(1, saved.length);
        long millis = Long.parseLong(saved[0].getName().replace(".png", ""));
        // The file name must be a time taken during the save, bounded by before and the time after
        // it.
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertEquals(MARK, centre(BitmapFactory.decodeFile(saved[0].getPath())));
        assertFalse(Host.pictures(".TempDir/ImageGlassesEnhance.png").exists());
        assertEquals("Image saved successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing() && enhancement.isFinishing());
        assertEquals(FinalImageActivity.class, f.getClass());
    }

    /** The n-th filter thumb applies its labelled filter (fList[n-1]) to the unfiltered image, Original restores it; Back deletes ImageGlassesEnhance.png. */
    @Test
    public void thumbsApplyTheirFilterAndBackDeletesTheImage() throws Exception {
        ApplyFilterActivity a = filters();
        // 18 entries: Original followed by 17 filters.
        assertEquals(18, ((ViewGroup) a.findViewById(R.id.llhsList)).getChildCount());
        assertEquals("Original", text(thumb(a, 0), R.id.tvEffectName));
        for (int n = 1; n < 18; n++) {
            String label = text(thumb(a, n), R.id.tvEffectName);
            thumb(a, n).performClick();
            // A label such as "Lord Kelvin" maps to IFLordKelvinFilter once its spaces are
            // removed.
            assertEquals("IF" + label.replace(" ", "") + "Filter", FakeGpu.used.getClass().getSimpleName());
            // Each tap filters the original 200-wide PHOTO picture, not the MARK result of the tap
            // before, so filters do not stack.
            assertEquals(200, FakeGpu.input.getWidth());
            assertEquals(PHOTO, centre(FakeGpu.input));
            assertEquals(MARK, centre(shown(a)));
        }
        // Original is tapped on its ivThumb child rather than the entry itself.
        thumb(a, 0).findViewById(R.id.ivThumb).performClick();
        assertEquals(PHOTO, centre(shown(a)));
        a.findViewById(R.id.image_back).performClick();
        assertFalse(Host.pictures(".TempDir/ImageGlassesEnhance.png").exists());
        assertTrue(a.isFinishing());
    }

    /**
     * A screen with no image to filter (e.g. recreated after a failed save emptied .TempDir)
     * opens without filter thumbs; with no room to write the file, Save says it failed and opens nothing.
     */
    @Test
    public void failedSaveIsNoSuccess() throws Exception {
        // Without the picture the screen opens with no thumbs, yet Save can still be pressed.
        Host.pictures(".TempDir/ImageGlassesEnhance.png").delete();
        ApplyFilterActivity empty = Robolectric.buildActivity(ApplyFilterActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.llhsList)).getChildCount());
        File folder = Host.pictures("FrameGlasses");
        // Replacing the folder with a plain file leaves nowhere to write a picture; createNewFile
        // returning true shows the emptied folder was really removed.
        folder.delete();
        assertTrue(folder.createNewFile());
        try {
            // Both the empty screen and a normal one must report failure, start nothing and stay
            // open.
            for (ApplyFilterActivity a : new ApplyFilterActivity[] {empty, filters()}) {
                confirmSave(a);
                assertEquals("Image could not be saved!", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).getNextStartedActivity());
                assertFalse(a.isFinishing());
            }
        } finally {
            // Removed in finally so the file cannot block the folder for later tests even when a
            // check fails.
            folder.delete();
        }
    }

    /** A recreated Final screen (after a rotation) still shows and shares its image. */
    @Test
    public void finalKeepsItsImageWhenRecreated() throws Exception {
        File png = Host.png(Host.pictures("FrameGlasses/" + OLD), 20, 20, Color.RED);
        EyeGlassAppHelper.finalFilePath = png.getPath();
        // recreate destroys and rebuilds the screen as a rotation would; the image comes from
        // finalFilePath, set before it opens.
        FinalImageActivity f = Robolectric.buildActivity(FinalImageActivity.class).setup().recreate().get();
        assertEquals(Color.RED, centre(shown(f)));
        assertShares(f, png);
    }

    /** Final shows the saved file, shares it through the FileProvider and opens My Work. */
    @Test
    public void finalShowsSharesAndOpensMyWork() throws Exception {
        FinalImageActivity f = save(filters());
        File saved = Host.pictures("FrameGlasses").listFiles()[0];
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(shown(f)));
        // No thumb was tapped, so the saved and shown picture is the unfiltered PHOTO one.
        assertEquals(PHOTO, centre(shown(f)));
        assertShares(f, saved);
        f.findViewById(R.id.linearlayout_mywork).performClick();
        assertEquals(MyWorkActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Work shows one cell per saved file in 3 columns, titled by its time stamp; a tap opens Display with position and path. */
    @Test
    public void myWorkGridListsFilesAndOpensDisplay() throws Exception {
        // OLD plus the file the save writes gives two cells.
        Host.png(Host.pictures("FrameGlasses/" + OLD), 20, 20, Color.RED);
        MyWorkActivity m = myWork(save(filters()));
        RecyclerView grid = m.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, m.findViewById(R.id.text_no_images_found).getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Titles are compared as sets because the grid's order is not checked here.
        Set<String> titles = new HashSet<>(), expected = new HashSet<>();
        for (File f : Host.pictures("FrameGlasses").listFiles()) expected.add(title(f));
        for (int i = 0; i < grid.getChildCount(); i++) titles.add(text(grid.getChildAt(i), R.id.textview_title));
        assertEquals(2, grid.getChildCount());
        assertEquals(expected, titles);
        grid.getChildAt(1).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), i.getComponent().getClassName());
        // The extras must name the second cell and point at the file whose time stamp gives that
        // cell's title.
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals(text(grid.getChildAt(1), R.id.textview_title), title(new File(i.getStringExtra("imgPath"))));
    }

    /** Display shows and shares the tapped image; No keeps it, Yes deletes it and My Work's grid keeps the rest. */
    @Test
    public void displaySharesAndDeletesIntoTheGrid() throws Exception {
        Host.png(Host.pictures("FrameGlasses/" + OLD), 20, 20, Color.RED);
        MyWorkActivity m = myWork(save(filters()));
        RecyclerView grid = m.findViewById(R.id.recycler_view);
        // Display is opened on whichever file the first cell shows; its path comes from the
        // intent.
        grid.getChildAt(0).performClick();
        DisplayImageActivity d = next(m);
        File file = new File(d.getIntent().getStringExtra("imgPath"));
        assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(shown(d)));
        assertShares(d, file);
        // No must leave the file; only Yes deletes it and closes Display.
        confirmDelete(d, R.id.text_no);
        assertTrue(file.exists());
        confirmDelete(d, R.id.text_yes);
        assertFalse(file.exists());
        assertTrue(d.isFinishing());
        // The same My Work instance, not a reopened one, must have dropped the deleted cell and
        // kept the other.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.text_no_images_found).getVisibility());
        assertEquals(title(Host.pictures("FrameGlasses").listFiles()[0]), text(grid.getChildAt(0), R.id.textview_title));
    }

    /** Deleting the last image swaps the grid for the "no images" text, as does opening My Work with no files. */
    @Test
    public void noImagesLeftShowsTheEmptyText() throws Exception {
        File only = Host.png(Host.pictures("FrameGlasses/" + OLD), 20, 20, Color.RED);
        // Opened with OLD as its only picture, so deleting it empties the folder.
        MyWorkActivity m = myWork();
        ((RecyclerView) m.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        confirmDelete(next(m), R.id.text_yes);
        assertFalse(only.exists());
        // Both the screen that saw the delete and a freshly opened one must hide the grid and show
        // the empty text.
        for (Activity a : new Activity[]{m, myWork()}) {
            assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.text_no_images_found).getVisibility());
        }
    }
}
