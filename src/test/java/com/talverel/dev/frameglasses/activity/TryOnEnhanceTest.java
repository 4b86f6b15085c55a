/*
 * Robolectric tests of the try-on screen (EditPreviewActivity, with its photo, its strip of frames
 * and a draggable frame sticker) and the enhance screen (EnhancementActivity, with sliders that
 * apply the ColorFilterClass filters). The edit helper stores gender, glasses type and selected
 * frame shapes, writes a one-colour photo and waits until the activity shows it. Checks work on
 * pixels: views are drawn into bitmaps by shot, and a frame is recognised by the colour at its
 * left lens point. That point is read from the resource bitmap by colour and from the screen at
 * lens(sv). Touches are built by touch as down, move and up events, and strip rows are reached
 * through row once the main looper has idled.
 */
package com.talverel.dev.frameglasses.activity;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static com.talverel.dev.frameglasses.classes.ColorFilterClass.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.Host;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.classes.EyeGlassPreference;
import com.talverel.dev.frameglasses.classes.Frame;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryOnEnhanceTest {
    /**
     * Opaque colour filling the whole test photo, so any photo pixel must read exactly this value.
     */
    private static final int PHOTO = 0xFF2040C0;
    /**
     * Fresh for each test from Host.prepare.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // The field is static and would otherwise keep a sticker view left by an earlier test.
        EditPreviewActivity.editingStickerView = null;
    }

    /** The photo shows, the strip holds the chosen shapes' frames, the first is a movable, zoomable sticker, a tap replaces it and moves the tick. */
    @Test
    public void tryOnPlacesAndReplacesFrames() throws Exception {
        // Only the Cat Eye and Round shapes are selected, so the strip holds just their frames.
        EditPreviewActivity a = edit("female", "eyeglasses", EyeGlassAppHelper.femaleEyeglassesFrametype, "Cat Eye", "Round");
        ImageView img = a.findViewById(R.id.result_image);
        // x at the middle and y = 2 lie on the photo near the top edge, away from the frame
        // sticker.
        assertEquals(PHOTO, shot(img).getPixel(img.getWidth() / 2, 2));
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // 13 is the frame count of the two selected shapes together.
        assertEquals(13, rv.getAdapter().getItemCount());
        StickerView sv = a.findViewById(R.id.sticker_view);
        // The sticker placed at start is the first Cat Eye frame.
        assertEquals(frameColour(R.drawable.cat_eye_e_f1), onLens(sv));
        assertEquals(View.VISIBLE, tick(rv, 0));
        RectF start = sv.getCurrentSticker().getMappedBound();
        float[] p = lens(sv);
        // Dragging from the lens point 40 px up moves the whole sticker without scaling it.
        touch(sv, p[0], p[1], p[0], p[1] - 40);
        assertEquals(start.top - 40, sv.getCurrentSticker().getMappedBound().top, 0.5);
        float[] c = sv.getCurrentSticker().getMappedCorners(), m = sv.getCurrentSticker().getMappedCenter();
        // getMappedCorners holds four x,y pairs, and indexes 6 and 7 are the last corner. Dragging
        // it halfway to the centre halves the size, so a width of 200 would become 100, within 1
        // px.
        touch(sv, c[6], c[7], (c[6] + m[0]) / 2, (c[7] + m[1]) / 2);
        assertEquals(start.width() / 2, sv.getCurrentSticker().getMappedBound().width(), 1);
        // Tapping row 1 replaces the current sticker with the second Cat Eye frame in place.
        row(rv, 1).performClick();
        assertEquals(frameColour(R.drawable.cat_eye_e_f2), onLens(sv));
        // The replacement keeps the halved size instead of resetting it.
        assertEquals(start.width() / 2, sv.getCurrentSticker().getMappedBound().width(), 1);
        assertEquals(View.VISIBLE, tick(rv, 1));
        // Only one row shows the tick at a time.
        assertEquals(View.INVISIBLE, tick(rv, 0));
    }

    /** Next captures photo (all of it, no more) and frame into Pictures/.TempDir/ImageGlasses.png and opens EnhancementActivity. */
    @Test
    public void nextCapturesPhotoWithFrame() throws Exception {
        EditPreviewActivity a = edit("female", "eyeglasses", EyeGlassAppHelper.femaleEyeglassesFrametype, "Cat Eye", "Round");
        Intent started = next(a);
        assertEquals(EnhancementActivity.class.getName(), started.getComponent().getClassName());
        // Next wrote the capture to this file before opening EnhancementActivity.
        Bitmap png = BitmapFactory.decodeFile(Host.pictures(".TempDir/ImageGlasses.png").getPath());
        View img = a.findViewById(R.id.result_image);
        // Sizes are compared as "WxH" strings so a failure shows both sizes at once. They must
        // equal result_image, so the capture is neither cropped nor padded.
        assertEquals(img.getWidth() + "x" + img.getHeight(), png.getWidth() + "x" + png.getHeight());
        // The left edge at mid height is photo, showing the photo fills the full capture width.
        assertEquals(PHOTO, png.getPixel(0, png.getHeight() / 2));
        StickerView sv = a.findViewById(R.id.sticker_view);
        float[] p = lens(sv);
        assertEquals(PHOTO, png.getPixel(png.getWidth() / 2, 2));
        // p is in the sticker view's own coordinates; adding its left and top offsets maps it onto
        // the capture.
        assertEquals(frameColour(R.drawable.cat_eye_e_f1), png.getPixel((int) p[0] + sv.getLeft(), (int) p[1] + sv.getTop()));
    }

    /** Each gender/glasses pair with all shapes selected fills the strip with all its distinct frames, its own first frame as the sticker. */
    @Test
    @SuppressWarnings("unchecked")
    public void stripHoldsEveryFrameOfEachPair() throws Exception {
        // Each row holds gender, glasses type, the full shape list and the expected strip size.
        Object[][] pairs = {{"female", "eyeglasses", EyeGlassAppHelper.femaleEyeglassesFrametype, 29},
                {"female", "sunglasses", EyeGlassAppHelper.femaleSunglassesFrametype, 29},
                {"male", "eyeglasses", EyeGlassAppHelper.maleEyeglassesFrametype, 21},
                {"male", "sunglasses", EyeGlassAppHelper.maleSunglassesFrametype, 21}};
        for (Object[] pair : pairs) {
            List<Frame> shapes = (List<Frame>) pair[2];
            EditPreviewActivity a = edit((String) pair[0], (String) pair[1], shapes);
            RecyclerView rv = a.findViewById(R.id.recycler_view);
            // The message names the pair so a failure shows which one broke.
            assertEquals(pair[0] + "/" + pair[1], pair[3], rv.getAdapter().getItemCount());
            Set<Integer> colours = new HashSet<>();
            // Lens colours are counted across the strip's drawables. As many distinct colours as
            // rows means no frame appears twice.
            for (Drawable d : EyeGlassAppHelper.finalDrawableArraylist) {
                colours.add(colour(((BitmapDrawable) d).getBitmap()));
            }
            assertEquals(pair[3], colours.size());
            // Every shape is selected, so the sticker must be the frame of the list's first shape.
            assertEquals(frameColour(shapes.get(0).getFrameimage()), onLens(a.findViewById(R.id.sticker_view)));
        }
    }

    /** With no sticker selected a strip tap shows the info toast and changes neither frame nor tick; touching the sticker selects it again. */
    @Test
    public void replaceNeedsASelectedSticker() throws Exception {
        EditPreviewActivity a = edit("female", "eyeglasses", EyeGlassAppHelper.femaleEyeglassesFrametype, "Cat Eye");
        StickerView sv = a.findViewById(R.id.sticker_view);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        float[] p = lens(sv);
        // A tap at (2,2), outside the sticker, deselects it.
        touch(sv, 2, 2, 2, 2);
        row(rv, 1).performClick();
        assertEquals("Select specs before apply another option of glasses!", ShadowToast.getTextOfLatestToast());
        // The lens point saved earlier is reused because the sticker is no longer current for
        // lens(sv) to read.
        assertEquals(frameColour(R.drawable.cat_eye_e_f1), onLens(sv, p));
        assertEquals(View.VISIBLE, tick(rv, 0));
        assertEquals(View.INVISIBLE, tick(rv, 1));
        // A tap on the lens selects the sticker again, so the next strip tap replaces it.
        touch(sv, p[0], p[1], p[0], p[1]);
        row(rv, 1).performClick();
        assertEquals(frameColour(R.drawable.cat_eye_e_f2), onLens(sv));
        assertEquals(View.VISIBLE, tick(rv, 1));
    }

    /** One panel at a time, cancel hides it, a slider filters the image, Next saves ImageGlassesEnhance.png and opens ApplyFilterActivity, Back deletes ImageGlasses.png. */
    @Test
    public void enhanceFiltersSavesAndGoesBack() throws Exception {
        EditPreviewActivity a = edit("female", "eyeglasses", EyeGlassAppHelper.femaleEyeglassesFrametype, "Round");
        // The intent Next started in EditPreviewActivity drives EnhancementActivity, so it opens
        // on the captured image.
        EnhancementActivity e = Robolectric.buildActivity(EnhancementActivity.class, next(a)).setup().get();
        ImageView img = e.findViewById(R.id.result_image);
        int x = img.getWidth() / 2;
        assertEquals(PHOTO, shot(img).getPixel(x, 2));
        int[] tools = {R.id.linearlayout_contrast, R.id.linearlayout_brightness, R.id.linearlayout_saturation, R.id.linearlayout_hue};
        int[] panels = {R.id.lay_seekbar_contrast, R.id.lay_seekbar_brightness, R.id.lay_seekbar_saturation, R.id.lay_seekbar_hue};
        int[] cancels = {R.id.bt_cancel_contrast, R.id.bt_cancel_brightness, R.id.bt_cancel_saturation, R.id.bt_cancel_hue};
        // Opening each tool in turn must show only its own panel and leave the other three
        // INVISIBLE.
        for (int i = 0; i < 4; i++) {
            e.findViewById(tools[i]).performClick();
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, e.findViewById(panels[j]).getVisibility());
            }
        }
        // Each panel is opened again and closed with its own cancel button.
        for (int i = 0; i < 4; i++) {
            e.findViewById(tools[i]).performClick();
            e.findViewById(cancels[i]).performClick();
            assertEquals(View.INVISIBLE, e.findViewById(panels[i]).getVisibility());
        }
        ((SeekBar) e.findViewById(R.id.seek_brightness)).setProgress(150);
        assertNotNull(img.getColorFilter());
        assertTrue(red(shot(img).getPixel(x, 2)) > red(PHOTO));
        e.findViewById(R.id.image_next).performClick();
        Host.idle();
        assertEquals(ApplyFilterActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Host.pictures(".TempDir/ImageGlassesEnhance.png").getPath());
        // The saved file keeps the brightening, so Next saves the filtered image and not the
        // original.
        assertTrue(red(saved.getPixel(saved.getWidth() / 2, 2)) > red(PHOTO));
        e.findViewById(R.id.image_back).performClick();
        // Back deletes the capture from the try-on step before finishing.
        assertFalse(Host.pictures(".TempDir/ImageGlasses.png").exists());
        assertTrue(e.isFinishing());
    }

    /** Each filter is the identity at 100, and each slider starts there (100 of 200), leaving the image as it is. */
    @Test
    public void filtersAndSlidersStartNeutral() throws Exception {
        // At 100 each filter's matrix must equal the identity within 1e-5. The cast requires each
        // filter to be a ColorMatrixColorFilter.
        for (ColorFilter f : new ColorFilter[]{adjustContrast(100), adjustBrightness(100), adjustSaturation(100), adjustHue(100)}) {
            ColorMatrix m = new ColorMatrix();
            ((ColorMatrixColorFilter) f).getColorMatrix(m);
            assertArrayEquals(new ColorMatrix().getArray(), m.getArray(), 1e-5f);
        }
        // Built without an intent, so the screen reads this 100x100 file as its image.
        Host.png(Host.pictures(".TempDir/ImageGlasses.png"), 100, 100, PHOTO);
        EnhancementActivity e = Robolectric.buildActivity(EnhancementActivity.class).setup().get();
        ImageView img = e.findViewById(R.id.result_image);
        for (int id : new int[]{R.id.seek_contrast, R.id.seek_brightness, R.id.seek_saturation, R.id.seek_hue}) {
            SeekBar s = e.findViewById(id);
            int start = s.getProgress();
            assertEquals(200, s.getMax());
            // 50 steps away from the start value must visibly change the sampled colour.
            s.setProgress(start + 50);
            assertNotEquals(PHOTO, colour(shot(img)));
            // Going back to the start value must give PHOTO exactly, which proves the start is
            // neutral.
            s.setProgress(start);
            assertEquals(PHOTO, colour(shot(img)));
        }
    }

    /** Values below and above 100 move the image opposite ways (darker/lighter, flatter/stronger, grey/vivid, hue turned each way keeping greys). */
    @Test
    public void filtersMoveBothWays() {
        // grey has 0x80 in each channel, dark 0x40, and col is a reddish colour with R 0xC8 and G
        // and B 0x64.
        int grey = 0xFF808080, dark = 0xFF404040, col = 0xFFC86464;
        assertTrue(red(through(adjustBrightness(0), grey)) < 0x80);
        assertTrue(red(through(adjustBrightness(200), grey)) > 0x80);
        // Lower contrast pulls the dark grey towards the middle, so it gets lighter; higher
        // contrast pushes it darker.
        assertTrue(red(through(adjustContrast(50), dark)) > 0x40);
        assertTrue(red(through(adjustContrast(150), dark)) < 0x40);
        int flat = through(adjustSaturation(0), col), vivid = through(adjustSaturation(200), col);
        // Saturation 0 must leave equal channels, a pure grey.
        assertTrue(red(flat) == green(flat) && green(flat) == blue(flat));
        // Saturation 200 must widen the red-green gap beyond the original 0xC8 - 0x64 = 100.
        assertTrue(red(vivid) - green(vivid) > 0xC8 - 0x64);
        int left = through(adjustHue(50), col), right = through(adjustHue(150), col);
        assertNotEquals(col, left);
        assertNotEquals(col, right);
        assertNotEquals(left, right);
        // Hue turns must leave a neutral grey exactly unchanged.
        assertEquals(grey, through(adjustHue(50), grey));
        assertEquals(grey, through(adjustHue(150), grey));
    }

    /**
     * With no chosen shapes, every shape is selected; otherwise only shapes whose type is listed
     * are. A new frame list is built every time, so shapes from an earlier call do not carry over.
     */
    private EditPreviewActivity edit(String gender, String glasses, List<Frame> shapes, String... chosen) throws Exception {
        EyeGlassPreference.setGender("GENDER", gender, app);
        EyeGlassPreference.setGlasses("GLASSES", glasses, app);
        EyeGlassAppHelper.finalFramesList = new ArrayList<>();
        for (Frame f : shapes) {
            boolean on = chosen.length == 0 || Arrays.asList(chosen).contains(f.getFrametype());
            EyeGlassAppHelper.finalFramesList.add(new Frame(f.getFrametype(), on, f.getFrameimage()));
        }
        // A 200x300 photo of PHOTO colour is written to the cache directory.
        File photo = Host.png(new File(app.getCacheDir(), "photo.png"), 200, 300, PHOTO);
        Activity prev = Robolectric.buildActivity(Activity.class).setup().get();
        EditPreviewActivity a = Robolectric.buildActivity(EditPreviewActivity.class,
                EditPreviewActivity.createIntent(prev, Uri.fromFile(photo))).setup().get();
        ImageView img = a.findViewById(R.id.result_image);
        // Waits until the image view shows a bitmap whose top-left pixel is PHOTO, that is, until
        // the photo has actually loaded.
        Host.waitFor(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0) == PHOTO);
        return a;
    }

    private static Intent next(EditPreviewActivity a) {
        a.findViewById(R.id.image_next).performClick();
        Host.idle();
        // Returns the intent Next started, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static View row(RecyclerView rv, int i) {
        // Runs the main looper for a second so the strip has laid out its rows. Otherwise
        // findViewHolderForAdapterPosition can give null and the access below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int tick(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.imageview_tick).getVisibility();
    }

    /**
     * All three events share down time t and are 10 ms apart. Equal start and end points give a
     * plain tap.
     */
    private static void touch(View v, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** A point on the left lens of the current sticker, in view coordinates. */
    private static float[] lens(StickerView v) {
        Sticker s = v.getCurrentSticker();
        // The point sits at a quarter of the width and half the height in the sticker's own
        // coordinates; a 400x200 sticker gives (100, 100) before mapping. Mapping through the
        // sticker's matrix turns it into view coordinates.
        float[] p = {s.getWidth() / 4f, s.getHeight() / 2f};
        s.getMatrix().mapPoints(p);
        return p;
    }

    private static int onLens(StickerView v) {
        return onLens(v, lens(v));
    }

    private static int onLens(StickerView v, float[] p) {
        // p must lie inside the view, or getPixel throws.
        return shot(v).getPixel((int) p[0], (int) p[1]);
    }

    private int frameColour(int res) {
        // Decodes the frame resource and reads its left-lens colour, the value the screen must
        // show at lens(sv).
        return colour(BitmapFactory.decodeResource(app.getResources(), res));
    }

    /** The colour at the left lens of a frame bitmap, or the centre of a photo. */
    private static int colour(Bitmap b) {
        // For a 200x300 bitmap this samples (50, 150).
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 2);
    }

    private static Bitmap shot(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int through(ColorFilter filter, int color) {
        // A 1x1 bitmap filled by drawPaint gives the single colour the filter turns color into.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setColorFilter(filter);
        new Canvas(b).drawPaint(paint);
        return b.getPixel(0, 0);
    }
}
