/*
 * Shows the enhanced photo read from a hidden temp folder under Pictures, lets the user preview
 * GPUImage filters on it, and saves what is on screen as a PNG. onCreate loads the image as
 * mainBit, builds the filter list and starts AddThumbsTask, which renders small previews in the
 * background and adds them to the horizontal strip through responseListener on the UI thread.
 * Tapping a preview filters mainBit at full size into imageView. The next button, after a storage
 * permission check and a confirm dialog, runs SaveFilteredTask, which captures rltv_main, clears
 * the temp folder, writes the file and opens the final screen. Banner ads are shown or hidden on
 * each resume, depending on stored flags and consent.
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
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.filter.IF1977Filter;
import com.talverel.dev.frameglasses.filter.IFAmaroFilter;
import com.talverel.dev.frameglasses.filter.IFBrannanFilter;
import com.talverel.dev.frameglasses.filter.IFEarlybirdFilter;
import com.talverel.dev.frameglasses.filter.IFHefeFilter;
import com.talverel.dev.frameglasses.filter.IFHudsonFilter;
import com.talverel.dev.frameglasses.filter.IFInkwellFilter;
import com.talverel.dev.frameglasses.filter.IFLomoFilter;
import com.talverel.dev.frameglasses.filter.IFLordKelvinFilter;
import com.talverel.dev.frameglasses.filter.IFNashvilleFilter;
import com.talverel.dev.frameglasses.filter.IFRiseFilter;
import com.talverel.dev.frameglasses.filter.IFSierraFilter;
import com.talverel.dev.frameglasses.filter.IFSutroFilter;
import com.talverel.dev.frameglasses.filter.IFToasterFilter;
import com.talverel.dev.frameglasses.filter.IFValenciaFilter;
import com.talverel.dev.frameglasses.filter.IFWaldenFilter;
import com.talverel.dev.frameglasses.filter.IFXprollFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import spencerstudios.com.bungeelib.Bungee;

public class ApplyFilterActivity extends AppCompatActivity {

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    ImageView imageView, imageViewBack;
    ImageView imageViewNext;

    RelativeLayout relativeLayout;

    LinearLayout llHsList;
    HorizontalScrollView hsList;

    /**
     * The decoded input image; decodeFile returns null when ImageGlassesEnhance.png is missing or
     * cannot be decoded.
     */
    Bitmap bitmap;
    public File f;
    /**
     * The filtered result now shown in imageView; it is rebuilt from mainBit on every filter tap.
     */
    private Bitmap tempbitmap;

    /**
     * Number of filter previews added so far; it indexes thumbName and becomes each preview's tag,
     * and is reset to 0 in addFilters and in AddThumbsTask.onPostExecute.
     */
    int thumbCount;

    boolean isPresent;

    RelativeLayout rltv_main;

    /**
     * Index into fList of the filter last applied, or -1 until a filter preview has been tapped.
     */
    public static int filterIndex = -1;
    public static String[] value = new String[]{"Actionis", "Amatic", "Belgrano", "BeyondWonderland", "CaptureIt", "CaviarDreams", "Champagne", "CookieMonster", "FancyHeartScript", "FTusj", "Ginga", "Pacifico", "Seasrn", "Windsong"};

    GPUImage mGpuImage;

    /**
     * Clickable preview containers in strip order: index 0 is "Original" and index n is the nth
     * entry of fList. onclickFilterApply finds the tapped item here by reference, and
     * AddThumbsTask.onPreExecute recreates the list.
     */
    ArrayList<LinearLayout> ivFilterEffect;
    /**
     * Frames around the preview images, added in the same order as ivFilterEffect.
     */
    ArrayList<FrameLayout> hsViewsFilterList;
    CircleProgressView mCircleView;
    /**
     * Progress dialog shown by SaveFilteredTask; the confirm dialog in SaveDialog is a separate
     * local of the same name.
     */
    Dialog dialog;

    /**
     * Output folder; it is assigned only in SaveFilteredTask.doInBackground, so saveImg must not
     * run before that point.
     */
    File destination;

    /**
     * The unfiltered source that every filter starts from; it is the same object as bitmap.
     */
    private Bitmap mainBit;
    /**
     * Static reference set to the current instance in onResume, so FinalScreen can finish this
     * screen along with the others.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_filter);

        hsViewsFilterList = new ArrayList<>();

        imageView = findViewById(R.id.result_image);
        rltv_main = findViewById(R.id.rltv_main);
        imageViewNext = findViewById(R.id.image_next);
        imageViewBack = findViewById(R.id.image_back);
        llHsList = findViewById(R.id.llhsList);
        hsList = findViewById(R.id.hsFilterList);

        relativeLayout = findViewById(R.id.relativelayout_edit_filter);

        // This is a non-cancelable progress dialog that SaveFilteredTask shows while the image is
        // saved.
        dialog = new Dialog(ApplyFilterActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_progress_dialog);
        mCircleView = dialog.findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true); // Show text while spinning
        mCircleView.setText("Please wait");
        mCircleView.setTextMode(TextMode.TEXT); // Set text mode to text to show text
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20);

        // mkdirs creates the folder when it is absent, but the image is only found if an earlier
        // screen already wrote ImageGlassesEnhance.png there.
        File temp_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
        temp_dir.mkdirs();

        String imagePath = temp_dir + "/" + "ImageGlassesEnhance.png";
        bitmap = BitmapFactory.decodeFile(new File(imagePath).getPath());


        imageView.setImageBitmap(bitmap);
        mainBit = bitmap;

        // addFilters must run before AddThumbsTask starts, because the task hands fList to
        // GPUImage.
        addFilters();
        mGpuImage = new GPUImage(this);

        hsList.bringToFront();
        hsList.setVisibility(View.VISIBLE);

        // Thumbnails are generated only when the strip is empty, which avoids duplicate rows, and
        // when there is an image to filter (GPUImage cannot render a missing one).
        if (llHsList.getChildCount() < 1 && mainBit != null)
            new AddThumbsTask().execute();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only after the storage permissions are granted and the user
                // confirms in SaveDialog. Denial leaves the screen unchanged.
                TedPermission.with(ApplyFilterActivity.this)
                        .setPermissions(EyeGlassAppHelper.STORAGE_PERMISSIONS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                EUGeneralHelper.is_ad_closed = false;
                                SaveDialog();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        })
                        .check();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // rltv_main is sized to the displayed drawable's bounds so the area captured on save
        // matches the image rather than the whole screen. setImageBitmap wraps even a null bitmap
        // (a missing ImageGlassesEnhance.png) in a drawable, so there always is one.
        Rect rect = imageView.getDrawable().getBounds();
        int w = rect.width();
        int h = rect.height();
        ViewGroup.LayoutParams params = rltv_main.getLayoutParams();
        params.height = h;
        params.width = w;
        rltv_main.setLayoutParams(params);
    }

    /**
     * Appends the 17 filters in the same order that thumbName names them. A filter's position in
     * fList is what filterIndex selects in onclickFilterApply, so the two lists must be changed
     * together.
     */
    public void addFilters() {
        fList.add(new IF1977Filter(getApplicationContext()));
        fList.add(new IFAmaroFilter(getApplicationContext()));
        fList.add(new IFBrannanFilter(getApplicationContext()));
        fList.add(new IFEarlybirdFilter(getApplicationContext()));
        fList.add(new IFHefeFilter(getApplicationContext()));
        fList.add(new IFHudsonFilter(getApplicationContext()));
        fList.add(new IFInkwellFilter(getApplicationContext()));
        fList.add(new IFLomoFilter(getApplicationContext()));
        fList.add(new IFLordKelvinFilter(getApplicationContext()));
        fList.add(new IFNashvilleFilter(getApplicationContext()));
        fList.add(new IFRiseFilter(getApplicationContext()));
        fList.add(new IFSierraFilter(getApplicationContext()));
        fList.add(new IFSutroFilter(getApplicationContext()));
        fList.add(new IFToasterFilter(getApplicationContext()));
        fList.add(new IFValenciaFilter(getApplicationContext()));
        fList.add(new IFWaldenFilter(getApplicationContext()));
        fList.add(new IFXprollFilter(getApplicationContext()));
        thumbCount = 0;
    }

    /**
     * Adds the "Original" entry as the first strip item and the first element of ivFilterEffect,
     * so filter entries start at index 1. It must run before any filter preview is added;
     * AddThumbsTask.onPreExecute calls it before doInBackground starts.
     */
    public void addDefaultThumb() {
        LinearLayout row = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        row.setLayoutParams(lprams);
        row.setGravity(Gravity.CENTER);
        row.setPadding(2, 2, 2, 2);

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.lay_thumb, null);

        LinearLayout llThumb = rowView.findViewById(R.id.llThumb);
        ImageView ivThumb = rowView.findViewById(R.id.ivThumb);
        // extractThumbnail centre-crops and scales mainBit to 100x100, the same size used for the
        // filter previews.
        ivThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(mainBit, 100, 100));

        TextView tv = rowView.findViewById(R.id.tvEffectName);
        tv.setText("Original");

        // Tapping the picture restores the unfiltered image. The container also gets
        // onclickFilterApply, but that loop starts at index 1 and so ignores this entry.
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageBitmap(mainBit);
            }
        });

        llThumb.setTag(0);
        llThumb.setOnClickListener(onclickFilterApply);
        ivFilterEffect.add(llThumb);
        row.addView(rowView);
        // The cast needs lay_thumb to wrap ivThumb directly in a FrameLayout; any other parent
        // type throws ClassCastException here.
        FrameLayout fme = (FrameLayout) ivThumb.getParent();
        hsViewsFilterList.add(fme);
        llHsList.addView(row);
    }

    /**
     * Matches the tapped container by reference, not by its tag. Example: strip positions are 0
     * Original, 1 1977, 2 Amaro, 3 Brannan; tapping position 3 gives filterIndex 2, which is
     * IFBrannanFilter in fList. The full-size render runs inside this click handler on the UI
     * thread.
     */
    View.OnClickListener onclickFilterApply = new View.OnClickListener() {

        @Override
        public void onClick(View clickedItem) {
            for (int i = 1; i < ivFilterEffect.size(); i++) {
                if (clickedItem == ivFilterEffect.get(i)) {
                    filterIndex = i - 1;

                    // Each filter is applied to the unfiltered image, so choosing a second filter
                    // replaces the first instead of stacking on it.
                    tempbitmap = mainBit;

                    mGpuImage.setFilter(fList.get(filterIndex));
                    mGpuImage.setImage(tempbitmap);

                    // Renders the image passed to setImage with the filter passed to setFilter, so
                    // both calls must come first.
                    tempbitmap = mGpuImage.getBitmapWithFilterApplied();

                    imageView.setImageBitmap(tempbitmap);
                }
            }
        }
    };

    /**
     * Builds a non-cancelable confirm dialog, so only the yes or no text closes it. Yes runs the
     * permission check again, starts SaveFilteredTask once permission is granted, and dismisses
     * the dialog straight away without waiting for the check; no only dismisses it.
     */
    private void SaveDialog() {
        final Dialog dialog = new Dialog(ApplyFilterActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_save);

        TextView text_no = dialog.findViewById(R.id.text_no);
        TextView text_yes = dialog.findViewById(R.id.text_yes);

        text_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TedPermission.with(ApplyFilterActivity.this)
                        .setPermissions(EyeGlassAppHelper.STORAGE_PERMISSIONS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                EUGeneralHelper.is_ad_closed = false;
                                new SaveFilteredTask().execute();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        })
                        .check();
                dialog.dismiss();
            }
        });

        text_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Finishes each earlier screen of the flow that is held in a static reference, including this
     * one through activity. It then opens FinalImageActivity with a slide-right transition.
     */
    private void FinalScreen() {

        if (EnhancementActivity.activity != null)
            EnhancementActivity.activity.finish();

        if (EditPreviewActivity.activity != null)
            EditPreviewActivity.activity.finish();

        if (SearchFilterActivity.activity != null)
            SearchFilterActivity.activity.finish();

        if (activity != null)
            activity.finish();

        if (MyWorkActivity.my_work_activity != null)
            MyWorkActivity.my_work_activity.finish();

        if (DisplayImageActivity.display_image_activity != null)
            DisplayImageActivity.display_image_activity.finish();

        startActivity(new Intent(this, FinalImageActivity.class));

        Bungee.slideRight(this);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured and
     * laid out at the origin first; a view that is already laid out is drawn at its current width
     * and height. Any exception, such as createBitmap rejecting a zero width or height, yields
     * null, which saveImg treats as nothing to save. Example: a 720x960 view needs 720*960*4 =
     * 2,764,800 bytes.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(c);
            } else {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                // Laying the view out again at its own bounds keeps its position unchanged before
                // it is drawn.
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                view.draw(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Writes b as a PNG named fname into destination, then has the gallery index it. The quality
     * argument of 100 has no effect for PNG, which is lossless. destination must already be set.
     */
    public void saveImg(Bitmap b, String fname) {
        if (!destination.exists()) {
            destination.mkdirs();
        }

        // savedPath and the final screen's path are set only once the whole PNG is written, so
        // savedPath stays null when the capture (b) or the write failed.
        savedPath = null;
        if (b == null) {
            return;
        }
        String filePath = destination.toString() + "/" + fname;
        // try-with-resources closes the file stream even when writing throws. compress returns
        // false when encoding fails, which leaves savedPath null.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            BufferedOutputStream bos = new BufferedOutputStream(out);
            boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();
            if (written) {
                savedPath = filePath;
                EyeGlassAppHelper.finalFilePath = savedPath;
            }
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        if (savedPath != null) {
            RefreshGallery(savedPath);
        }
    }

    /**
     * Path of the last successful save, or null after a failed attempt;
     * SaveFilteredTask.onPostExecute reads it to choose the toast and whether to move on.
     */
    static String savedPath;

    /**
     * Announces the new file so it appears in the gallery. On KitKat and later a scan-file
     * broadcast carries a file URI. On older versions a media-mounted broadcast carries a
     * FileProvider URI; the authority must match a provider the app declares, or getUriForFile
     * throws IllegalArgumentException.
     */
    public void RefreshGallery(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new devices
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            // The media scanner reads file paths; it does not resolve this app's content URIs.
            Uri contentUri = Uri.fromFile(file);
            scanIntent.setData(contentUri);
            sendBroadcast(scanIntent);
        } else {
            //for old devices
            File file = new File(path);
            Uri contentUri = FileProvider.getUriForFile(this, "com.talverel.dev.frameglasses.provider", file);
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    contentUri));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener removes itself on its first call, so rltv_main is resized to imageView's
        // measured size once per resume. Returning true lets that frame draw.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int finalHeight = imageView.getMeasuredHeight();
                        int finalWidth = imageView.getMeasuredWidth();
                        ViewGroup.LayoutParams layoutParams = rltv_main.getLayoutParams();
                        layoutParams.height = finalHeight;
                        layoutParams.width = finalWidth;
                        rltv_main.setLayoutParams(layoutParams);
                        return true;
                    }
                });

        activity = this;


        AdMobConsent();
    }

    /**
     * REMOVE_ADS hides the ad area, and so does being offline. An EEA user without ADS_CONSENT_SET
     * goes to the consent flow in EUGeneralClass, and every other case goes to AdsProcess. Each
     * flag is read with a default of false, so a flag that was never stored counts as false.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    /**
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; otherwise,
     * including when it was never set, the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
            LoadAdMobBannerAd();
        else
            HideViews();
    }

    /**
     * GONE rather than INVISIBLE, so the ad area takes no layout space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The "npa" = "1" extra is AdMob's request for non-personalized ads, and it is attached only
     * when SHOW_NON_PERSONALIZE_ADS is true. A new AdView is built on every resume.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);

        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Replaces the banner of an earlier resume instead of stacking another one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Adaptive banner width in dp, taken from the current screen width

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // On Android 11 and later the width in dp comes straight from the configuration.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);

        } else {

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Example: 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392
            // dp.
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Deletes ImageGlassesEnhance.png, the file onCreate loaded. mkdirs only builds the folder
     * path, and delete just returns false, which is ignored, when the file is already gone.
     */
    private void BackScreen() {
        File temp_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
        temp_dir.mkdirs();

        String imagePath = temp_dir + "/" + "ImageGlassesEnhance.png";
        File file = new File(imagePath);
        file.delete();

        finish();

        Bungee.slideLeft(this);
    }

    /**
     * Saving is split across threads: the view capture happens on the UI thread, the file work in
     * the background, and the result handling and navigation back on the UI thread. The
     * non-cancelable progress dialog stays up for the whole run.
     */
    private class SaveFilteredTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmapEffect;

        @Override
        protected void onPreExecute() {
            dialog.show();
            mCircleView.spin();
            // Views are drawn here, on the UI thread; doInBackground only writes the capture.
            bitmapEffect = loadBitmapFromView(rltv_main);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            File temp_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ".TempDir");
            temp_dir.mkdirs();

            // Deletes each file directly inside .TempDir, including this screen's input image, and
            // then the folder. File.delete removes a folder only when it is empty, so a subfolder
            // would keep it in place.
            if (temp_dir.isDirectory()) {
                String[] children = temp_dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(temp_dir, children[i]).delete();
                }
                temp_dir.delete();
            }

            // destination is set here, before saveImg, which reads it.
            destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FrameGlasses");

            destination.mkdirs();

            // The capture was taken in onPreExecute, so deleting the temp files first does not
            // affect what gets saved.
            // The file name is the current time in milliseconds, which keeps repeated saves from
            // overwriting each other.
            saveImg(bitmapEffect, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mCircleView.stopSpinning();
            dialog.dismiss();
            // Nothing was saved (see saveImg): no success, and the user stays here.
            if (savedPath == null) {
                EUGeneralClass.ShowErrorToast(ApplyFilterActivity.this, "Image could not be saved!");
                return;
            }
            EUGeneralClass.ShowSuccessToast(ApplyFilterActivity.this, "Image saved successfully!");
            FinalScreen();
        }
    }

    /**
     * GPUImage calls this once per filter from AddThumbsTask's background thread, passing that
     * filter's preview, so all view work is posted to the UI thread.
     */
    GPUImage.ResponseListener<Bitmap> responseListener = new GPUImage.ResponseListener<Bitmap>() {
        public void response(final Bitmap item) {

            if (addEffectThumbsAsync) {
                ApplyFilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout row = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        row.setLayoutParams(lprams);
                        row.setGravity(Gravity.CENTER);
                        row.setPadding(3, 3, 3, 3);

                        LayoutInflater inflater = getLayoutInflater();
                        View rowView = inflater.inflate(R.layout.lay_thumb, null);

                        LinearLayout llThumb = rowView.findViewById(R.id.llThumb);
                        // Each preview is shown as GPUImage returned it, already 100x100 because
                        // the source thumbnail was.
                        ImageView ivThumb = rowView.findViewById(R.id.ivThumb);
                        ivThumb.setImageBitmap(item);


                        TextView tv = rowView.findViewById(R.id.tvEffectName);

                        // thumbCount: filter thumbs added so far. It reads thumbName before the
                        // increment and writes the tag after it, so the first filter gets name
                        // index 0 and tag 1, matching its position after the "Original" entry.
                        tv.setText(thumbName[thumbCount]);
                        thumbCount++;

                        llThumb.setTag(thumbCount);
                        llThumb.setOnClickListener(onclickFilterApply);

                        // addEffectThumbsAsync is read again when the runnable runs on the UI
                        // thread, after the post.
                        if (addEffectThumbsAsync) {
                            ivFilterEffect.add(llThumb);

                            row.addView(rowView);
                            // This needs the same FrameLayout parent that addDefaultThumb relies
                            // on.
                            FrameLayout fme = (FrameLayout) ivThumb.getParent();
                            hsViewsFilterList.add(fme);
                            llHsList.addView(row);
                        }
                    }
                });
            }
        }
    };

    /**
     * onPreExecute resets the preview list and adds "Original", doInBackground renders every
     * filter preview, and onPostExecute resets the counter. The Bitmap result is always null.
     */
    private class AddThumbsTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ivFilterEffect = new ArrayList<LinearLayout>();
            addDefaultThumb();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The runnables posted from responseListener during doInBackground sit on the main
            // queue ahead of this callback, so the reset comes after their last thumbName lookup.
            thumbCount = 0;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            // All filters share one 100x100 source thumbnail, so the previews are rendered at that
            // size rather than at full resolution.
            GPUImage.getBitmapForMultipleFilters(ThumbnailUtils.extractThumbnail(mainBit, 100, 100), fList, responseListener);
            return null;
        }
    }

    /**
     * Filled by addFilters; read by AddThumbsTask for the previews and by onclickFilterApply
     * through filterIndex.
     */
    List<GPUImageFilter> fList = new ArrayList<>();
    /**
     * Labels in fList order, 17 each. thumbCount indexes this array, so a filter added without a
     * matching name would throw ArrayIndexOutOfBoundsException.
     */
    String[] thumbName = {"1977", "Amaro", "Brannan", "Earlybird", "Hefe", "Hudson", "Inkwell", "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster", "Valencia", "Walden", "Xp roll"};
    /**
     * Gates whether responseListener adds previews to the strip; it starts as true.
     */
    boolean addEffectThumbsAsync = true;
}
