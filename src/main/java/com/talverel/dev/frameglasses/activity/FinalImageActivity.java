/*
 * Shows the finished image whose path arrives through the shared EyeGlassAppHelper.finalFilePath,
 * and offers sharing it through a FileProvider URI or, once storage read permission is granted,
 * moving on to MyWorkActivity. On each resume, stored FastSave flags, connectivity and, for EEA
 * users, the consent state decide whether a banner and an interstitial are loaded or the ad area
 * is hidden. Back press then shows the loaded interstitial when ads apply, and the screen finishes
 * after the ad is dismissed or fails to show. The path field, the interstitial field and the
 * static activity reference are the state these steps share.
 */
package com.talverel.dev.frameglasses.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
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
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;

import java.io.File;
import java.util.List;

import spencerstudios.com.bungeelib.Bungee;

public class FinalImageActivity extends AppCompatActivity {

    /**
     * Set on every resume and passed to EUGeneralClass.DoConsentProcess, so it holds the most
     * recently resumed instance of this screen.
     */
    public static Activity activity = null;

    ImageView imageView;
    Bitmap bitmap;
    /**
     * Absolute path of the image file, used both to decode the preview and to build the share URI;
     * it is kept in the saved state under the key "imagepath".
     */
    String imagepath;
    LinearLayout linearLayoutShare, linearLayoutMyWork;
    RelativeLayout rel_ad_layout;
    /**
     * Filled by the load callback and set back to null on load failure, on showing and on show
     * failure, so null means there is nothing to show on back.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        imageView = findViewById(R.id.result_image);
        linearLayoutShare = findViewById(R.id.linearlayout_share);
        linearLayoutMyWork = findViewById(R.id.linearlayout_mywork);
        
        // The path is copied into a field so that sharing still works after the shared value is
        // cleared below. A recreated screen (e.g. after rotation) takes it from its saved state.
        imagepath = savedInstanceState == null ? EyeGlassAppHelper.finalFilePath
                : savedInstanceState.getString("imagepath");

        // If the path cannot be decoded, decodeFile returns null and the view shows no image.
        bitmap = BitmapFactory.decodeFile(imagepath);
        imageView.setImageBitmap(bitmap);

        // The path is consumed once shown
        EyeGlassAppHelper.finalFilePath = null;

        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no path, as when the shared value was already null on first creation, the
                // tap does nothing.
                if (imagepath != null) {
                    File imageFile = new File(imagepath);
                    // The authority has to match the FileProvider declared for the app, and the
                    // file must sit in one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(FinalImageActivity.this,
                            "com.talverel.dev.frameglasses.provider", imageFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this grant the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "My Photo"));
                }
            }
        });

        linearLayoutMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only after the permission is granted; on denial the user
                // stays here with no message. The shared is_ad_closed flag is reset before
                // leaving.
                TedPermission.with(FinalImageActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                EUGeneralHelper.is_ad_closed = false;
                                MyWorkScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        }).check();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because the shared static is cleared after the first read, so a recreated screen
        // could not find the path otherwise.
        outState.putString("imagepath", imagepath);
    }

    private void MyWorkScreen() {
        Intent myWorkIntent = new Intent(FinalImageActivity.this, MyWorkActivity.class);
        startActivity(myWorkIntent);
        // Finishing after the start keeps this screen out of the back stack, so back from My Work
        // does not return here; the slide transition is applied after both calls.
        finish();
        Bungee.slideRight(FinalImageActivity.this);
    }
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Assigned before the consent check because that check may hand this reference to the
            // consent process.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Example: REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false runs the consent
     * process and loads no ads on this resume. A non-EEA user goes straight to AdsProcess, and
     * being offline or having ads removed hides the ad area.
     */
    private void AdMobConsent() {
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
            if (EUGeneralClass.isOnline(FinalImageActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(activity, FinalImageActivity.this);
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

    private void AdsProcess() {
        // Only when this flag is set are ads loaded; otherwise the ad area is hidden and back
        // press finishes the screen directly.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain
        // request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Replaces the banner of an earlier resume instead of stacking another one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Returns an anchored adaptive banner size for the screen width in dp. On R and later the
     * width comes from the configuration; before that it is derived from pixels, e.g. 1080 px at
     * density 2.75 gives 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize() {
        AdSize adSize = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Configuration configuration = getResources().getConfiguration();
            int width = configuration.screenWidthDp;
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
        return adSize;
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous, so a back press before onAdLoaded finds no new ad and
            // finishes at once. Each resume starts another load, whose result replaces the field.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least started; otherwise the screen
            // finishes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before showing so that the screen finishes only once the ad
            // is dismissed, not while it is on screen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // The ad is spent and the screen closes as if it had been dismissed.
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing on show means a later back press cannot show the same ad again.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
    }

    private void BackScreen(){
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Example: GOOGLE_PLAY_STORE_USERS_ONLY true and REMOVE_ADS false takes the interstitial
        // path; every other combination finishes at once. The default back handling is never
        // called here, and each path ends in finish().
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!(FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
}
