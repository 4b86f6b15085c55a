package com.talverel.dev.frameglasses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.frameglasses.EUGeneralClass;
import com.talverel.dev.frameglasses.EUGeneralHelper;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.adapter.GlassesAdapter;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.classes.EyeGlassPreference;
import com.talverel.dev.frameglasses.classes.ProportionalImageView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Several views and the hosting Activity are kept in static fields so that the static helpers
 * below, and code holding no reference to this instance, can reach them. A newly created instance
 * overwrites them in onCreate and onResume.
 */
public class EditPreviewActivity extends AppCompatActivity {

    Dialog dialog, saveDialog;
    CircleProgressView mCircleView, saveCircleView;
    ProportionalImageView imageView;

    /**
     * Static and assigned in onCreate, so it always points at the list of the most recently
     * created screen.
     */
    public static RecyclerView recyclerView;
    GlassesAdapter glassesAdapter;
    /**
     * After LoadFramesTask finishes, this holds the very list object stored in
     * EyeGlassAppHelper.finalDrawableArraylist, not a copy, so changes through either reference
     * are seen by both.
     */
    ArrayList<Drawable> framesArrayList = new ArrayList<>();

    /**
     * Assigned in onResume and used by addStickerView as the Context for loading the zoom icon
     * drawable; it is null until the first resume.
     */
    public static Activity activity;
    /**
     * The single sticker surface over the photo. addStickerView adds every new frame sticker to
     * it, and SaveCaptureTask locks it during capture.
     */
    public static StickerView stickerView;
    private static final String TAG = "EditPreviewActivity";

    ImageView imageViewBack, imageViewNext;
    private ExecutorService mExecutor;
    public File f;
    /**
     * Filled in SaveCaptureTask.onPreExecute on the UI thread and read in doInBackground.
     * AsyncTask runs onPreExecute to completion before doInBackground starts. It is null when
     * loadBitmapFromView failed.
     */
    Bitmap capture;
    /**
     * Set by SaveCaptureTask.doInBackground before it calls saveImg, which reads it without a null
     * check, so saveImg must not be called before that assignment.
     */
    File destination;
    /**
     * The container whose drawing becomes the saved picture; onResume resizes it to the photo's
     * measured size.
     */
    RelativeLayout rltv_main;
    static Bitmap finalBitmap;
    /**
     * Outcome of the latest saveImg call: the full path of the written PNG, or null when nothing
     * was saved. SaveCaptureTask.onPostExecute reads it to choose between the error toast and
     * moving on.
     */
    static String savedPath;

    // AdMob banner
    RelativeLayout rel_ad_layout;
    /**
     * Rebuilt on every LoadAdMobBannerAd call, so the non-personalized flag is read afresh on each
     * resume.
     */
    AdRequest banner_adRequest;

    // AdMob interstitial
    InterstitialAd ad_mob_interstitial;
    /**
     * Request for the interstitial, rebuilt on each load. The ad object declared just above stays
     * null until a load succeeds and is set back to null on load failure, once shown and when
     * showing fails, so a loaded ad is shown at most once.
     */
    AdRequest interstitial_adRequest;

    // The sticker view in edit mode (see setCurrentEdit)
    public static StickerView editingStickerView;
    // Set once Glide is done with the photo (shown, or failed to load), so onResume sizes the
    // capture area to what is shown then, not to the loading placeholder.
    boolean isPresent;

    /**
     * Wires the views, builds both progress dialogs, starts the photo load and the frame-list
     * task, and attaches the touch and button listeners. The layout manager is set before
     * LoadFramesTask starts, so the adapter it later sets has a manager to lay out with.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preview);

        // The static recyclerView and stickerView are overwritten here with this instance's views.
        rltv_main = findViewById(R.id.rltv_main);
        imageView = findViewById(R.id.result_image);
        recyclerView = findViewById(R.id.recycler_view);
        stickerView = findViewById(R.id.sticker_view);
        imageViewNext = findViewById(R.id.image_next);
        imageViewBack = findViewById(R.id.image_back);

        mExecutor = Executors.newSingleThreadExecutor();

        // This dialog covers loading the frame list, and saveDialog covers the capture-and-save
        // task. The two are built the same way but kept as separate instances.
        dialog = new Dialog(this);
        // A transparent window background leaves only the circular progress view from
        // custom_progress_dialog visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is added to the window, so this call
        // has to stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: back presses and outside taps do not close it, and only
        // LoadFramesTask.onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_progress_dialog);
        mCircleView = dialog.findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Please wait");
        // TEXT mode shows the fixed "Please wait" string instead of a number, and the hidden unit
        // keeps a percent sign from showing beside it.
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20);

        // Set up the same way as dialog; only SaveCaptureTask shows and dismisses it.
        saveDialog = new Dialog(this);
        saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.custom_progress_dialog);
        saveCircleView = saveDialog.findViewById(R.id.circleView);
        saveCircleView.setShowTextWhileSpinning(true);
        saveCircleView.setText("Please wait");
        saveCircleView.setTextMode(TextMode.TEXT);
        saveCircleView.setUnitVisible(false);
        saveCircleView.setSpinningBarLength(20);

        // The photo Uri that createIntent stores with setData.
        final Uri data = getIntent().getData();

        // Loaded with the application context, so the request follows the application's lifecycle
        // rather than this activity's. The loading placeholder stays in imageView until the photo
        // arrives.
        Glide.with(getApplicationContext())
                .load(data)
                .placeholder(R.drawable.loading)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling.
                        // Setting isPresent releases the pre-draw listener from onResume even
                        // though no photo is shown.
                        isPresent = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into imageView as usual;
                        // isPresent then allows onResume's pre-draw listener to size the overlay
                        // to the real photo.
                        isPresent = true;
                        return false;
                    }
                }).into(imageView);

        // The strip's size does not depend on its adapter contents, which lets RecyclerView skip a
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Frame thumbnails scroll in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The frame list is built off the UI thread because it loads many drawable resources. The
        // progress dialog covers the screen until it is done.
        new LoadFramesTask().execute();

        // Any touch on the photo takes the current sticker out of edit mode. Returning false
        // leaves the event unconsumed, so the view can still process it.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editingStickerView != null) {
                    editingStickerView.setInEdit(false);
                }
                return false;
            }
        });

        // The slide-left transition is applied right after finish so it replaces the default exit
        // animation.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Bungee.slideLeft(EditPreviewActivity.this);
            }
        });

        // Saving starts only after the storage permissions are granted. On denial the listener
        // does nothing, and the user stays on this screen.
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Cleared before every save run starts.
                        EUGeneralHelper.is_ad_closed = false;
                        new SaveCaptureTask().execute();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };
                // The permission set comes from EyeGlassAppHelper.STORAGE_PERMISSIONS;
                // TedPermission calls back into the listener above once the user has answered or
                // the permissions are already held.
                TedPermission.with(EditPreviewActivity.this)
                        .setPermissions(EyeGlassAppHelper.STORAGE_PERMISSIONS)
                        .setPermissionListener(permissionlistener)
                        .check();
            }
        });
    }

    /**
     * Runs on SaveCaptureTask's worker thread. It writes b as a PNG named picName inside
     * destination, overwriting any earlier file of that name; for example, a destination of
     * Pictures/.TempDir with "ImageGlasses.png" gives Pictures/.TempDir/ImageGlasses.png. On
     * success the path is stored in savedPath and passed to RefreshGallery.
     */
    public void saveImg(Bitmap b, String picName) {
        // Creates any missing directories; destination must already be set here.
        if (!destination.exists())
            destination.mkdirs();
        // savedPath is set only once the whole PNG is written, so it stays null when the capture
        // (b) or the write failed; only a saved file is refreshed in the gallery.
        savedPath = null;
        if (b == null)
            return;
        String fname = destination.toString() + "/" + picName;
        // try-with-resources closes the file stream even when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(fname)) {
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value of 100 has no effect. compress returns false
            // when the bitmap could not be encoded.
            boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // Flush and close happen before savedPath is set, so an IOException thrown by either
            // leaves savedPath null even if compress succeeded.
            bos.flush();
            bos.close();
            if (written)
                savedPath = fname;
        } catch (FileNotFoundException e) {
            // Both failures are logged only; savedPath stays null, and onPostExecute then shows
            // the error toast.
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        // The media scan is requested only for a file that was fully written.
        if (savedPath != null)
            RefreshGallery(savedPath);
    }

    /**
     * Before KitKat, FileProvider.getUriForFile throws IllegalArgumentException when the file lies
     * outside the paths configured for this authority. The image directory must therefore be
     * covered by that configuration.
     */
    public void RefreshGallery(String savedPath) {
        // savedPath is path of saved image
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later a scan-file broadcast asks the media scanner to index just this
            // one file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(savedPath);
            // The media scanner reads file paths; it does not resolve this app's content URIs.
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            // The authority string has to match the FileProvider this app declares, and the
            // returned content URI is broadcast as a media-mounted event.
            Uri uri = FileProvider.getUriForFile(this, "com.talverel.dev.frameglasses.provider", new File(savedPath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        }
    }

    /**
     * Runs in three steps that share state through fields rather than parameters: onPreExecute on
     * the UI thread captures rltv_main into capture, doInBackground on a worker thread writes it
     * through saveImg and sets savedPath, and onPostExecute on the UI thread reads savedPath and
     * decides where to go next.
     */
    private class SaveCaptureTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog stays up until onPostExecute and blocks touches on the
            // screen beneath, including the Next button.
            saveDialog.show();
            saveCircleView.spin();
            // The sticker is locked while the container is drawn, so the frame cannot be moved
            // mid-capture. onPostExecute unlocks it again. Views are drawn on this, the UI,
            // thread; doInBackground only writes the file.
            stickerView.setLocked(true);
            // A null result (capture failed) is passed on to saveImg, which then writes nothing
            // and leaves savedPath null.
            capture = loadBitmapFromView(rltv_main);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The target is the ".TempDir" folder inside the public Pictures directory. The fixed
            // file name below means each save replaces the previous picture there.
            destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + ".TempDir");
            destination.mkdirs();

            saveImg(capture, "ImageGlasses.png");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The sticker is unlocked and the dialog dismissed on both the failure and the success
            // path.
            stickerView.setLocked(false);
            saveCircleView.stopSpinning();
            saveDialog.dismiss();
            // Nothing was saved (see saveImg): the user stays here and may try again.
            if (savedPath == null) {
                EUGeneralClass.ShowErrorToast(EditPreviewActivity.this, "Image could not be saved!");
                return;
            }

            // The interstitial is tried only when GOOGLE_PLAY_STORE_USERS_ONLY is true and
            // REMOVE_ADS is false; every other combination opens EnhancementActivity directly. For
            // example, true and false tries the ad, while true and true skips it.
            if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    EnhancementScreen();
                }
            } else {
                EnhancementScreen();
            }
        }
    }

    /**
     * Shows the progress dialog, builds the frame drawables on a worker thread, then on the UI
     * thread places the first frame as a sticker and fills the thumbnail strip.
     */
    private class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            mCircleView.spin();
        }

        /**
         * Builds EyeGlassAppHelper.finalDrawableArraylist afresh from the frame types marked
         * selected, for the stored gender and glasses choice. Order follows finalFramesList, then
         * the numbered drawables within each type. For example, female with eyeglasses, with Cat
         * Eye and Round selected, gives 7 + 6 = 13 drawables.
         */
        @Override
        protected Void doInBackground(Void... strings) {
            EyeGlassAppHelper.finalDrawableArraylist = new ArrayList<>();
            // gender, glasses and each frame type must be non-null because equals is called on
            // them.
            // Matches are exact and case-sensitive, and any other value adds nothing, which leaves
            // the list empty.
            String gender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, EditPreviewActivity.this);
            String glasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, EditPreviewActivity.this);
            // Items are visited in list order, and those not selected are skipped before gender
            // and glasses are compared. The type checks below are separate if statements on
            // distinct strings, so one type adds at most one group.
            for (int i = 0; i < EyeGlassAppHelper.finalFramesList.size(); i++) {
                String type = EyeGlassAppHelper.finalFramesList.get(i).getFrametype();
                if (EyeGlassAppHelper.finalFramesList.get(i).isSelected()) {
                    // Female eyeglasses adds 7 for Cat Eye, 4 for Circle, 3 for Rectangle, 6 for
                    // Round, 4 for Semi Rimless and 5 for Square, so with every type selected it
                    // yields 29 drawables.
                    if (gender.equals("female") && glasses.equals("eyeglasses")) {
                        if (type.equals("Cat Eye")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f6));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_e_f7));
                        }
                        if (type.equals("Circle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_f4));
                        }
                        if (type.equals("Rectangle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_f3));
                        }
                        if (type.equals("Round")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_f6));
                        }
                        if (type.equals("Semi Rimless")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_f4));
                        }
                        if (type.equals("Square")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_f5));
                        }
                    } else if (gender.equals("female") && glasses.equals("sunglasses")) {
                        if (type.equals("Cat Eye")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f6));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.cat_eye_s_f7));
                        }
                        if (type.equals("Circle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_f4));
                        }
                        if (type.equals("Rectangle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_f3));
                        }
                        if (type.equals("Round")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_f6));
                        }
                        if (type.equals("Semi Rimless")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_f4));
                        }
                        if (type.equals("Square")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_f1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_f2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_f3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_f4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_f5));
                        }
                    } else if (gender.equals("male") && glasses.equals("eyeglasses")) {
                        if (type.equals("Circle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_e_m4));
                        }
                        if (type.equals("Rectangle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_e_m3));
                        }
                        if (type.equals("Round")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_e_m6));
                        }
                        if (type.equals("Semi Rimless")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_e_m4));
                        }
                        if (type.equals("Square")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_e_m4));
                        }
                    } else if (gender.equals("male") && glasses.equals("sunglasses")) {
                        if (type.equals("Circle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.circle_s_m4));
                        }
                        if (type.equals("Rectangle")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.rectangle_s_m3));
                        }
                        if (type.equals("Round")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m4));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m5));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.round_s_m6));
                        }
                        if (type.equals("Semi Rimless")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.semi_rimless_s_m4));
                        }
                        if (type.equals("Square")) {
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_m1));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_m2));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_m3));
                            EyeGlassAppHelper.finalDrawableArraylist.add(ContextCompat.getDrawable(EditPreviewActivity.this, R.drawable.square_s_m4));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground has replaced the shared list.
            framesArrayList = EyeGlassAppHelper.finalDrawableArraylist;
            // When no drawable matched, no sticker is added and no adapter is set, so the
            // thumbnail strip stays empty; the dialog below is still closed.
            if (framesArrayList.size() > 0) {
                // The first frame in list order is placed on the photo straight away.
                addStickerView(framesArrayList.get(0));
                // addStickerView has just set editingStickerView through setCurrentEdit, so this
                // branch always runs here.
                if (editingStickerView != null) {
                    editingStickerView.setInEdit(true);
                }

                // The adapter receives the same list object that the static field holds.
                glassesAdapter = new GlassesAdapter(EditPreviewActivity.this, framesArrayList);
                recyclerView.setAdapter(glassesAdapter);
            }
            // Runs on both branches, so the loading dialog never stays open after the task
            // finishes.
            mCircleView.stopSpinning();
            dialog.dismiss();
        }
    }


    /**
     * Static so that code without a reference to this instance can add a frame. Each call resets
     * the icon set and the operation listener on the shared stickerView, adds a new
     * DrawableSticker beside any already there, and makes stickerView the view in edit mode. The
     * static activity and stickerView must both be set before the call.
     */
    public static void addStickerView(Drawable drawable) {

        // Icon gravity 3 places the zoom handle at the bottom-right corner
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        // setIcons replaces the whole icon list, so stickers get only the zoom handle.
        stickerView.setIcons(Arrays.asList(zoomIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        DrawableSticker drawableSticker = new DrawableSticker(drawable);
        stickerView.addSticker(drawableSticker);

        // The listener is replaced on every call. Only the click callback changes state; the rest
        // only log.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            // A click puts the shared stickerView into edit mode, but only when some view is
            // already recorded as editing; with none recorded, nothing changes apart from the log
            // line.
            public void onStickerClicked(@NonNull Sticker sticker) {
                if (editingStickerView != null) {
                    editingStickerView.setInEdit(false);
                    editingStickerView = stickerView;
                    editingStickerView.setInEdit(true);
                }
                Log.d(TAG, "onStickerClicked");
            }

            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });
        // Makes the shared view the one in edit mode.
        setCurrentEdit(stickerView);
    }

    /**
     * Takes the previous view out of edit mode before marking the new one. If both are the same
     * view, it is switched off and then on again. newStickerView must be non-null, since setInEdit
     * is called on it directly.
     */
    public static void setCurrentEdit(StickerView newStickerView) {
        if (editingStickerView != null) {
            editingStickerView.setInEdit(false);
        }
        editingStickerView = newStickerView;
        newStickerView.setInEdit(true);

    }

    //converted to bitmap
    public static Bitmap loadBitmapFromView(View view) {
        // Two paths exist. A view not yet measured (height 0 or less) is measured and laid out at
        // its own size before drawing; a laid-out view is drawn at its current width and height.
        // For example, a 1080 by 1350 container gives a 1080 by 1350 ARGB_8888 bitmap of 5,832,000
        // bytes. Any exception, such as createBitmap rejecting a zero width, returns null.
        try {
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                // The canvas writes into b, so drawing the view and its children fills the bitmap
                // that is returned.
                view.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-applying the current bounds lays the children out in place. The view draws in
                // its own coordinates, so the bitmap starts at the view's top-left corner wherever
                // it sits in its parent.
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                view.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The image Uri travels as the intent's data, which onCreate reads back with getData and hands
     * to Glide.
     */
    public static Intent createIntent(Activity activity, Uri imageUri) {
        Intent intent = new Intent(activity, EditPreviewActivity.class);
        intent.setData(imageUri);
        return intent;
    }

    /**
     * Starts EnhancementActivity without extras and without finishing this screen, so back
     * navigation returns here.
     */
    private void EnhancementScreen() {
        Intent intent = new Intent(EditPreviewActivity.this, EnhancementActivity.class);
        startActivity(intent);
        Bungee.slideRight(EditPreviewActivity.this);
    }

    /**
     * Each resume adds a one-shot pre-draw listener that removes itself on its first call once the
     * photo is in place (isPresent); draws before that, with Glide's placeholder, go through
     * untouched. It copies the photo view's measured size onto both the sticker view and the
     * capture container (rltv_main). That way the captured image covers exactly the photo area,
     * and a frame cannot be dragged outside it.
     */
    @Override
    public void onResume() {
        try {
            // The listener and ad setup below run on every resume, not just the first.
            super.onResume();
            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Returning true lets this frame draw while the placeholder is still
                            // showing; the listener stays attached for the next frame.
                            if (!isPresent) {
                                return true;
                            }
                            // Wait until the view has a size.
                            imageView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);

                            // Get view height and width
                            int height = imageView.getMeasuredHeight();
                            // For example, a photo view measured at 1080 by 1350 sets both the
                            // sticker view and rltv_main to 1080 by 1350.
                            int width = imageView.getMeasuredWidth();

                            // Set StickerView layout params.

                            ViewGroup.LayoutParams params = stickerView.getLayoutParams();
                            params.height = height;
                            params.width = width;
                            // setLayoutParams requests a new layout, so the new size takes effect
                            // on a following pass.
                            stickerView.setLayoutParams(params);
                            // Set RelativeLayout params.

                            ViewGroup.LayoutParams containerParams = rltv_main.getLayoutParams();
                            containerParams.height = height;
                            containerParams.width = width;
                            rltv_main.setLayoutParams(containerParams);


                            // Returning true lets the current frame draw rather than cancelling
                            // it.
                            return true;
                        }
                    }
            );

            // Ad Mob Consent
            activity = this;
            // activity is assigned on the unnumbered line just above, so the static reference is
            // current before any ad or consent code runs.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decides whether ads load. REMOVE_ADS or being offline hides the ad area. An EEA_USER whose
     * ADS_CONSENT_SET is still false goes to the consent process instead of loading. Everyone else
     * continues to AdsProcess; for example, online, not EEA and no ad removal goes straight there.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if(EUGeneralClass.isOnline(EditPreviewActivity.this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(EditPreviewActivity.this, EditPreviewActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Both ad kinds load only under GOOGLE_PLAY_STORE_USERS_ONLY, the same flag SaveCaptureTask
     * checks before it tries to show the interstitial.
     */
    private void AdsProcess() {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * GONE, unlike INVISIBLE, makes the ad container take no space in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra, passed through the AdMob adapter, asks for non-personalized ads. The
        // bundle is always built but attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        // Made visible again, because a resume made while offline or before consent may have
        // hidden it.
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView_Banner = new AdView(this);
        adView_Banner.setAdSize(getAdSize());
        adView_Banner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView_Banner.loadAd(banner_adRequest);
        // Replaces the banner of an earlier resume instead of stacking another one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView_Banner);
    }

    /**
     * Computes an anchored adaptive banner size from the screen width in dp. On Android R and
     * later the width comes from the configuration; before that, pixel width is divided by
     * density. For example, 1080 pixels at density 2.625 gives 411.43, which the int cast
     * truncates to 411.
     */
    private AdSize getAdSize() {
        AdSize adSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
        return adSize;
    }

    /**
     * Loading is asynchronous, so ad_mob_interstitial may still be null when a save finishes, in
     * which case ShowAdMobInterstitialAd moves straight on. Each resume starts a new load, and a
     * later success replaces the held ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad is shown only when one has loaded and the app process is at least STARTED, that is,
     * in the foreground. Otherwise EnhancementActivity opens directly, so every path ends there.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get()
                    .getLifecycle()
                    .getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
            } else {
                EnhancementScreen();
            }
        } else {
            EnhancementScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before show, so dismissal and show failure both lead to
            // EnhancementScreen. The shown callback clears the reference so the same ad cannot be
            // shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    EnhancementScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad is spent and the user goes on as if it had been closed.
                    ad_mob_interstitial = null;
                    EnhancementScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(EditPreviewActivity.this);
    }

    private void BackScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back gesture leaves without the slide-left animation used by the on-screen
        // back arrow.
        super.onBackPressed();
        BackScreen();
    }
}
