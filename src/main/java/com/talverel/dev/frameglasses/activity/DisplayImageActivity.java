/*
 * Shows one saved image full screen and lets the user share it through a content URI or delete it
 * after a storage permission check. The path and list position arrive as intent extras in
 * onCreate. Deleting removes the file, asks the media scanner to update, drops the entry from
 * MyWorkActivity's static image list and switches that screen between its list and its empty text
 * before this screen finishes. Each resume re-runs the ad decision from saved FastSave flags,
 * which either hides the ad container or fills it with an adaptive AdMob banner.
 */
package com.talverel.dev.frameglasses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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

import java.io.File;
import java.util.List;

import spencerstudios.com.bungeelib.Bungee;

public class DisplayImageActivity extends AppCompatActivity {

    /**
     * Path from the imgPath extra, used for decoding, sharing, deleting and the gallery scan; it
     * is null when the extra is absent.
     */
    String imagePath;
    ImageView imageView;
    Bitmap bitmap;
    /**
     * Index into MyWorkActivity.imageItems of the shown image, from the position extra with 0 when
     * the extra is missing; it must still point at this image when the delete is confirmed.
     */
    int position;
    LinearLayout linearLayoutShare, linearLayoutDelete;
    AdRequest banner_adRequest;
    /**
     * Set to the current instance in onCreate; each later creation replaces it.
     */
    public static Activity display_image_activity;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);

        display_image_activity = this;
        // initialize
        imageView = findViewById(R.id.result_image);
        linearLayoutShare = findViewById(R.id.linearlayout_share);
        linearLayoutDelete = findViewById(R.id.linearlayout_delete);
        // get image position & path
        position = getIntent().getIntExtra("position", 0);
        imagePath = getIntent().getStringExtra("imgPath");
        // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
        // shows no image.
        bitmap = BitmapFactory.decodeFile(imagePath);

        imageView.setImageBitmap(bitmap);
        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // share
                if (imagePath != null) {
                    // The authority string has to match a FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(DisplayImageActivity.this, "com.talverel.dev.frameglasses.provider", new File(imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Grants the chosen receiver temporary read access to the content URI; without
                    // it the receiving app cannot open the stream.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "My Photo"));
                }

            }
        });

        linearLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        EUGeneralHelper.is_ad_closed = false;
                        DeleteDialog();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };
                // Storage permissions are checked before the dialog opens: on grant the ad-closed
                // flag is reset and the dialog is shown, on denial nothing happens.
                TedPermission.with(DisplayImageActivity.this)
                        .setPermissions(EyeGlassAppHelper.STORAGE_PERMISSIONS)
                        .setPermissionListener(permissionListener)
                        .check();
            }
        });

    }

    public void DeleteDialog() {
        final Dialog dialog = new Dialog(this);
        // Fully transparent, so only the dialog layout's own background is drawn.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);

        dialog.findViewById(R.id.text_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delete path form device
                File file = new File(imagePath);
                boolean deleted = file.delete();
                // Only a deleted file leaves the list, so the list keeps matching the files.
                if (deleted) {
                    RefreshGallery(imagePath);
                    // Removal happens before the size checks below, so they see the updated count.
                    // For example, deleting one of three items leaves 2, so the list stays visible
                    // and the adapter is told to redraw.
                    MyWorkActivity.imageItems.remove(position);
                }

                // back to previous activity
                finish();
                Bungee.slideLeft(DisplayImageActivity.this);
                // A failed delete leaves the list as it was, but the views are still refreshed by
                // its size. Removing the last item gives 0, which hides the list and shows the
                // text view.
                if (MyWorkActivity.imageItems.size() > 0) {
                    MyWorkActivity.textView.setVisibility(View.GONE);
                    MyWorkActivity.recyclerView.setVisibility(View.VISIBLE);
                    MyWorkActivity.adapter.notifyDataSetChanged();
                } else if (MyWorkActivity.imageItems.size() == 0) {
                    MyWorkActivity.recyclerView.setVisibility(View.GONE);
                    MyWorkActivity.textView.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.text_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void RefreshGallery(String path) {
        // The scan takes a file URI: the media scanner does not resolve this app's content URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Single media file scan for api 19 & above
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {// Refresh the entire gallery for api 18 devices
            Uri contentUri = FileProvider.getUriForFile(this, "com.talverel.dev.frameglasses.provider", new File(path));
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, contentUri));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the saved ad flags made while away, such as
        // REMOVE_ADS, takes effect on return.
        AdMobConsent();
    }

    // User Consent Method
    private void AdMobConsent() {
        // Decision order: removed ads or no connection hide the container, an EEA user without
        // stored consent goes to the consent flow, and everyone else proceeds to AdsProcess.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(this)) {
                boolean is_this_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_this_eea_user) {
                    boolean is_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_consent_set) {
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

    private void AdsProcess() {
        boolean is_google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        // A banner loads only when this flag is true; with the default false the ad container is
        // hidden.
        if (is_google_play_store_users_only) {

            LoadAdMobBannerAd();

        } else {
            HideViews();
        }
    }

    private void HideViews() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {

        boolean non_personal_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        Bundle extras = new Bundle();
        // The npa extra marks the request as non-personalized. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is built.
        extras.putString("npa", "1");

        if (non_personal_ads) {

            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {

            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new AdView is created on each load and sized to the current screen width by getAdSize.
        AdView banner_adView = new AdView(this);
        banner_adView.setAdSize(getAdSize());
        banner_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_adView.loadAd(banner_adRequest);
        // Replaces the banner of an earlier resume instead of stacking another one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_adView);

    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        Display display;
        AdSize adSize;
        // From API 30 the width comes straight from the configuration in dp; older versions derive
        // it from display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Configuration configuration = this.getResources().getConfiguration();
            int adWidth = configuration.screenWidthDp;
            // Get adaptive ad size and return for setting on the ad view.
            adSize =
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            this, adWidth);
        } else {
            display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Get adaptive ad size for the current orientation.
            int adWidth = (int) (adWidthPixels / density);
            // Get adaptive ad size and return for setting on the ad view.
            adSize =
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            this, adWidth);

        }

        return adSize;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the same slide-left transition used after a deletion, so both ways back look alike.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        Bungee.slideLeft(DisplayImageActivity.this);
    }

}
