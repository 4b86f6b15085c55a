/*
 * An Android screen that shows a PNG read from a hidden folder under public Pictures and lets the
 * user tint it with contrast, brightness, saturation or hue sliders, each applied as a color
 * filter on the ImageView. onCreate wires every listener, and onWindowFocusChanged sizes the
 * container rltv_main to the drawable's bounds so that a later capture covers just that area. Next
 * asks for storage permissions and then runs SaveEnhancedTask, which captures rltv_main on the UI
 * thread, writes it through saveImg into destination, and checks the static savedPath to decide
 * whether to open ApplyFilterActivity. Back deletes the input file and its folder, and onResume
 * walks stored preference flags that either load an adaptive banner or hide the ad layout.
 */
package com.talverel.dev.frameglasses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.frameglasses.EUGeneralClass;
import com.talverel.dev.frameglasses.EUGeneralHelper;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.classes.ColorFilterClass;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import robertapengelly.support.widget.MaterialSeekBar;

import spencerstudios.com.bungeelib.Bungee;

/**
 * View references are kept in fields because the anonymous listeners and SaveEnhancedTask use them
 * long after onCreate returns.
 */
public class EnhancementActivity extends AppCompatActivity {

    ImageView imageView,imageViewNext,imageCancelContrast,imageCancelBrightness,imageCancelSaturation,imageCancelHUE,imageViewBack;
    LinearLayout linearLayoutContrast, linearLayoutBrightness,linearLayoutSaturation,linearLayoutHUE,linearLayoutSeekbarContrast,linearLayoutSeekbarBrightness,linearLayoutSeekbarSaturation,linearLayoutSeekbarHUE;
    MaterialSeekBar seekbarContrast,seekbarBrightness,seekbarSaturation,seekbarHUE;
    public  File f;
    /**
     * Decoded from ImageGlasses.png in onCreate; BitmapFactory.decodeFile returns null when the
     * file is missing or cannot be decoded.
     */
    Bitmap bitmap;

    boolean isPresent;
    RelativeLayout relativeLayout;
    /**
     * Assigned in SaveEnhancedTask.doInBackground just before saveImg runs; saveImg dereferences
     * it, so it must be set before saveImg is called.
     */
    File destination;
    /**
     * Written by saveImg on the background thread and read by onPostExecute on the UI thread;
     * being static, it is shared by every instance of this activity.
     */
    static String savedPath;
    RelativeLayout rltv_main;
    /**
     * Built once in onCreate and reused by each SaveEnhancedTask run to cover the screen while
     * saving.
     */
    Dialog dialog;
    CircleProgressView mCircleView;


    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    /**
     * Set in onResume before AdMobConsent, which passes it to the online check and the consent
     * process.
     */
    public static Activity activity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhancement);

        imageView = findViewById(R.id.result_image);
        rltv_main = findViewById(R.id.rltv_main);



        linearLayoutContrast=findViewById(R.id.linearlayout_contrast);
        linearLayoutBrightness=findViewById(R.id.linearlayout_brightness);
        linearLayoutSaturation=findViewById(R.id.linearlayout_saturation);
        linearLayoutHUE=findViewById(R.id.linearlayout_hue);


        linearLayoutSeekbarContrast=findViewById(R.id.lay_seekbar_contrast);
        linearLayoutSeekbarBrightness=findViewById(R.id.lay_seekbar_brightness);
        linearLayoutSeekbarSaturation=findViewById(R.id.lay_seekbar_saturation);
        linearLayoutSeekbarHUE=findViewById(R.id.lay_seekbar_hue);

        seekbarContrast=findViewById(R.id.seek_contrast);
        seekbarBrightness=findViewById(R.id.seek_brightness);
        seekbarSaturation=findViewById(R.id.seek_saturation);
        seekbarHUE=findViewById(R.id.seek_hue);

        imageCancelContrast=findViewById(R.id.bt_cancel_contrast);
        imageCancelBrightness=findViewById(R.id.bt_cancel_brightness);
        imageCancelSaturation=findViewById(R.id.bt_cancel_saturation);
        imageCancelHUE=findViewById(R.id.bt_cancel_hue);

        imageViewNext=findViewById(R.id.image_next);
        imageViewBack=findViewById(R.id.image_back);
        relativeLayout=findViewById(R.id.relativelayout_edit_enhance);


        // The dialog is not cancelable, so Back cannot dismiss it mid-save; the window feature is
        // requested before setContentView, because a feature cannot be requested once content has
        // been added.
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_progress_dialog);

        mCircleView = dialog.findViewById
                (R.id.circleView);

        // The spinner shows only the fixed text: TextMode.TEXT plus a hidden unit keeps any
        // numeric value off the circle.
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Please wait");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20.0f);


        // The same folder path is rebuilt by both back handlers and by SaveEnhancedTask; mkdirs
        // does nothing when the folder already exists.
        File tempDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
        tempDir.mkdirs();

         // If ImageGlasses.png is absent, bitmap is null and the ImageView is left with no image
         // to show.
         bitmap= BitmapFactory.decodeFile(new File(tempDir + "/ImageGlasses"+".png").getPath());
        imageView.setImageBitmap(bitmap);

        // Each of the four option rows hides the other three slider panels and shows its own, so
        // at most one panel is open; INVISIBLE keeps each panel's space reserved in the layout.
        linearLayoutContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (linearLayoutSeekbarBrightness.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarBrightness.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarSaturation.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarSaturation.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarHUE.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarHUE.setVisibility(View.INVISIBLE);
                }
                linearLayoutSeekbarContrast.setVisibility(View.VISIBLE);

            }
        });



        linearLayoutBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (linearLayoutSeekbarContrast.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarContrast.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarSaturation.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarSaturation.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarHUE.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarHUE.setVisibility(View.INVISIBLE);
                }
                linearLayoutSeekbarBrightness.setVisibility(View.VISIBLE);

            }
        });



        linearLayoutSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (linearLayoutSeekbarContrast.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarContrast.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarBrightness.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarBrightness.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarHUE.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarHUE.setVisibility(View.INVISIBLE);
                }
                linearLayoutSeekbarSaturation.setVisibility(View.VISIBLE);

            }
        });


        linearLayoutHUE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (linearLayoutSeekbarContrast.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarContrast.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarBrightness.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarBrightness.setVisibility(View.INVISIBLE);
                }
                if (linearLayoutSeekbarSaturation.getVisibility()==View.VISIBLE){
                    linearLayoutSeekbarSaturation.setVisibility(View.INVISIBLE);
                }
                linearLayoutSeekbarHUE.setVisibility(View.VISIBLE);

            }
        });



        // The cancel buttons only hide their panel; the color filter already set on the image
        // stays in place.
        imageCancelContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                linearLayoutSeekbarContrast.setVisibility(View.INVISIBLE);

            }
        });

        imageCancelBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                linearLayoutSeekbarBrightness.setVisibility(View.INVISIBLE);

            }
        });

        imageCancelSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                linearLayoutSeekbarSaturation.setVisibility(View.INVISIBLE);

            }
        });

        imageCancelHUE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                linearLayoutSeekbarHUE.setVisibility(View.INVISIBLE);

            }
        });

        // An ImageView holds a single color filter, so each slider replaces the previous one
        // instead of combining with it: setting contrast and then moving brightness leaves only
        // the brightness filter on the image.
        seekbarContrast.setOnSeekBarChangeListener(new MaterialSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MaterialSeekBar seekBar, float progress, boolean fromUser) {


                // Contrast and hue pass the float progress unchanged, while brightness and
                // saturation truncate it to int.
                imageView.setColorFilter(ColorFilterClass.adjustContrast(progress));

            }

            @Override
            public void onStartTrackingTouch(MaterialSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MaterialSeekBar seekBar) {

            }
        });
        seekbarBrightness.setOnSeekBarChangeListener(new MaterialSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MaterialSeekBar seekBar, float progress, boolean fromUser) {

                // The int cast drops the fraction, so a progress of 42.7 reaches adjustBrightness
                // as 42.
                imageView.setColorFilter(ColorFilterClass.adjustBrightness((int)progress));

            }

            @Override
            public void onStartTrackingTouch(MaterialSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MaterialSeekBar seekBar) {

            }
        });
        seekbarSaturation.setOnSeekBarChangeListener(new MaterialSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MaterialSeekBar seekBar, float progress, boolean fromUser) {

                imageView.setColorFilter(ColorFilterClass.adjustSaturation((int)progress));

            }

            @Override
            public void onStartTrackingTouch(MaterialSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MaterialSeekBar seekBar) {

            }
        });
        seekbarHUE.setOnSeekBarChangeListener(new MaterialSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MaterialSeekBar seekBar, float progress, boolean fromUser) {

                imageView.setColorFilter(ColorFilterClass.adjustHue(progress));

            }

            @Override
            public void onStartTrackingTouch(MaterialSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MaterialSeekBar seekBar) {

            }
        });
        // Deletes the input PNG and then the folder; File.delete removes a directory only when it
        // is empty, so the folder stays if ImageGlassesEnhance.png from an earlier save is still
        // inside.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                File tempDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
                tempDir.mkdirs();
                File fileTemp = new File(tempDir + "/ImageGlasses" + ".png");
                fileTemp.delete();
                tempDir.delete();

                finish();
                Bungee.slideLeft(EnhancementActivity.this);

            }
        });
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All of the save work sits in onPermissionGranted, so nothing runs until
                // TedPermission reports that the storage permissions are granted.
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {


                            EUGeneralHelper.is_ad_closed=false;
                            // Any open slider panel is hidden before SaveEnhancedTask captures
                            // rltv_main in onPreExecute.
                            if (linearLayoutSeekbarContrast.getVisibility() == View.VISIBLE) {
                                linearLayoutSeekbarContrast.setVisibility(View.INVISIBLE);
                            }
                            if (linearLayoutSeekbarBrightness.getVisibility() == View.VISIBLE) {
                                linearLayoutSeekbarBrightness.setVisibility(View.INVISIBLE);
                            }
                            if (linearLayoutSeekbarSaturation.getVisibility() == View.VISIBLE) {
                                linearLayoutSeekbarSaturation.setVisibility(View.INVISIBLE);
                            }
                            if (linearLayoutSeekbarHUE.getVisibility() == View.VISIBLE) {
                                linearLayoutSeekbarHUE.setVisibility(View.INVISIBLE);
                            }
                            // A fresh task is created on each tap, because an AsyncTask instance
                            // can be executed only once.
                            new SaveEnhancedTask().execute();

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }


                };

                // Read access is requested, and write access below Android 10. On denial the
                // listener does nothing, so no file is written and the screen stays.
                TedPermission.with(EnhancementActivity.this)
                        .setPermissions(EyeGlassAppHelper.STORAGE_PERMISSIONS)
                        .setPermissionListener(permissionlistener)
                        .check();





            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // This runs on every focus change, gained or lost. The drawable is never null here:
        // setImageBitmap wraps even a null bitmap (a missing ImageGlasses.png) in a drawable.
        Drawable drawable = imageView.getDrawable();
        Rect imageBounds = drawable.getBounds();

        //height and width of the visible (scaled) image
        int scaledHeight = imageBounds.height();
        int scaledWidth = imageBounds.width();

        //size the container to the displayed image
        ViewGroup.LayoutParams params = rltv_main.getLayoutParams();
        // Example: drawable bounds of 900 by 600 px make rltv_main 900 by 600 px, and
        // loadBitmapFromView then captures a bitmap of that size.
        params.height=scaledHeight;
        params.width=scaledWidth;
        rltv_main.setLayoutParams(params);


    }
    /**
     * Runs on the AsyncTask worker thread; writes finalBitmap as a PNG into destination under
     * image_name, reports success only through savedPath, and triggers a gallery refresh on
     * success.
     */
    public void saveImg(Bitmap finalBitmap,String image_name) {

        if (!destination.exists()) {
            destination.mkdirs();
        }

        // savedPath is set only once the whole PNG is written, so it stays null when the capture
        // (finalBitmap) or the write failed, and only a saved file is refreshed in the gallery.
        savedPath = null;
        if (finalBitmap == null) {
            return;
        }
        // FileOutputStream truncates an existing file, so each save overwrites the previous
        // ImageGlassesEnhance.png.
        final String filePath = destination.toString()+"/"+image_name;
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value of 100 has no effect; compress returns false
            // if the encoding fails.
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // The buffer is flushed and closed before written is checked, so savedPath is set only
            // after the bytes have reached the file stream.
            bos.flush();
            bos.close();
            if (written) {
                savedPath = filePath;
            }
        } catch (FileNotFoundException e) {
            // Both failure paths only log, leaving savedPath null; onPostExecute then shows the
            // error toast and stays on this screen.
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }

        if (savedPath != null) {
            RefreshGallery(savedPath);
        }

    }
    /**
     * On API 19 and newer, it asks the media scanner to scan this single file; on older versions,
     * it broadcasts ACTION_MEDIA_MOUNTED with a FileProvider URI for the file.
     */
    public void RefreshGallery(String path) {
        // Refresh gallery by Broadcast intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            // The media scanner reads file paths; it does not resolve this app's content URIs.
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            Uri contentUri = FileProvider.getUriForFile(this,
                    "com.talverel.dev.frameglasses.provider", new File(path));
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri));
        }
    }

    /**
     * Draws view into a new ARGB_8888 bitmap; a view with no measured height is measured and laid
     * out at its own size first, otherwise its current width and height are used.
     */
    public static Bitmap loadBitmapFromView(View view) {
        try {
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-lays the view at its existing position, so drawing uses the current bounds
                // without moving it.
                view.layout(view.getLeft(), view.getTop(), view.getRight(),
                        view.getBottom());
                view.draw(c);
                return b;
            }
        } catch (Exception e) {
            // Any failure, such as createBitmap rejecting a zero width or height with
            // IllegalArgumentException, returns null, which saveImg treats as nothing to save.
            e.printStackTrace();
            return null;
        }
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread, so the capture is drawn in onPreExecute
     * and doInBackground only writes it. The spinner dialog covers the screen from capture until
     * ApplyFilterActivity is started.
     */
    private class SaveEnhancedTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in onPreExecute on the UI thread and read in doInBackground; AsyncTask finishes
         * onPreExecute before doInBackground starts, so the value is already there.
         */
        Bitmap capture;

        @Override
        protected void onPreExecute() {
            dialog.show();
            mCircleView.spin();

            // Capturing after dialog.show() is safe for the image, since the dialog draws in its
            // own window and not inside rltv_main.
            capture=loadBitmapFromView(rltv_main);
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The output goes to the same folder that holds the input ImageGlasses.png.
            destination = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
            destination.mkdirs();




            // The output name differs from the input, so ImageGlasses.png is kept next to the
            // enhanced copy.
            saveImg(capture,"ImageGlassesEnhance"+".png");



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner is stopped and the dialog dismissed before the result check, so they
            // close on both success and failure.
            mCircleView.stopSpinning();

            dialog.dismiss();
            // Nothing was saved (see saveImg): the user stays here and may try again.
            if (savedPath == null) {
                EUGeneralClass.ShowErrorToast(EnhancementActivity.this, "Image could not be saved!");
                return;
            }

            // This activity is not finished here, so it stays on the back stack beneath
            // ApplyFilterActivity.
            Intent intent = new Intent(EnhancementActivity.this,ApplyFilterActivity.class);
            startActivity(intent);
            Bungee.slideRight(EnhancementActivity.this);

        }
    }
    @Override
    public void onResume() {
        try {
            super.onResume();

            // activity must be assigned before AdMobConsent runs, because every branch that checks
            // online state or starts consent reads it.
            activity = this;

            AdMobConsent();

        } catch (Exception e) {

        }

    }
    /**
     * Decision path, with each FastSave flag defaulting to false: if ads are removed or the device
     * is offline, the ad layout is hidden; an EEA user without stored consent goes to the consent
     * process and the layout is left as it is; everyone else goes on to AdsProcess.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {

            if (EUGeneralClass.isOnline(activity)) {

                if(FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();

                    } else {

                        EUGeneralClass.DoConsentProcess(EnhancementActivity.this, activity);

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
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; when it is unset,
     * the ad layout is hidden.
     */
    private void AdsProcess(){
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {

            LoadAdMobBannerAd();

        } else {

            HideViews();

        }

    }
    /**
     * The ad layout is looked up again on each call because rel_ad_layout is not assigned in
     * onCreate.
     */
    private void HideViews(){

        rel_ad_layout = findViewById(R.id.ad_layout);

        rel_ad_layout.setVisibility(View.GONE);

    }
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads, and it is attached to the
        // request only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {

            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();


        } else {

            banner_adRequest = new AdRequest.Builder()
                    .build();

        }

        rel_ad_layout = findViewById(R.id.ad_layout);

        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new AdView is built on each resume; its size and ad unit ID are set before loadAd, as
        // AdMob requires.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Replaces the banner of an earlier resume instead of stacking another one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }
    /**
     * Returns an anchored adaptive banner size for the screen width in dp. On API 30 and newer,
     * the width comes from screenWidthDp; below that, pixels are divided by density, so 1080 px at
     * a density of 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int adWidth = getResources().getConfiguration().screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        } else {

            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics adMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(adMetrics);
            int widthPixels = adMetrics.widthPixels;
            float density = adMetrics.density;
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        }


    }

    /**
     * The system back key runs the same cleanup as the on-screen back button, through BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
    /**
     * Repeats the image_back cleanup: deletes ImageGlasses.png and then the folder, which is
     * removed only if nothing else is left in it, then finishes with a left-slide transition.
     */
    private void BackScreen(){
        File tempDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
        tempDir.mkdirs();
        File fileTemp = new File(tempDir + "/ImageGlasses" + ".png");
        fileTemp.delete();
        tempDir.delete();

        finish();
        Bungee.slideLeft(EnhancementActivity.this);
    }



}
