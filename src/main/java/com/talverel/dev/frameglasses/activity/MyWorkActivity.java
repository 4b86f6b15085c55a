/*
 * Lists the saved pictures in a FrameGlasses folder under the public Pictures directory as a
 * three-column grid, and manages the banner and interstitial ads around it. onCreate builds a
 * non-cancelable progress dialog and the grid, then starts LoadImagesTask. That task fills the
 * static imageItems off the main thread through getData, and afterwards either binds a new
 * MyWorkAdapter or shows the empty-state text. Each resume runs a FastSave-flag decision chain
 * that loads ads or hides the ad area. A back press either finishes at once or first shows a
 * loaded interstitial and finishes when it is dismissed or fails to show.
 */
package com.talverel.dev.frameglasses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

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
import com.talverel.dev.frameglasses.EUGeneralClass;
import com.talverel.dev.frameglasses.EUGeneralHelper;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.adapter.MyWorkAdapter;
import com.talverel.dev.frameglasses.classes.GridSpacingItemDecoration;
import com.talverel.dev.frameglasses.classes.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyWorkActivity extends AppCompatActivity {

    /**
     * Turns each file's millisecond timestamp into its title in getData; hh is the 12-hour clock
     * and aaa the AM/PM marker, giving a title such as "Mar 05 02:30 PM".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
    /**
     * Static and replaced wholesale by getData, so code outside this class that reads it sees the
     * list from the latest load.
     */
    public static ArrayList<ImageItem> imageItems = new ArrayList<>();
    ImageView img_back;
    /**
     * my_work_activity is set in onCreate and activity in onResume, so each points at the most
     * recently created or resumed instance.
     */
    public static Activity my_work_activity, activity = null;
    Dialog dialog;
    CircleProgressView mCircleView;
    public static RecyclerView recyclerView;
    public static TextView textView;
    File destination;
    public static MyWorkAdapter adapter;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    boolean isPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        my_work_activity = this;

        recyclerView = findViewById(R.id.recycler_view);
        textView = findViewById(R.id.text_no_images_found);

        // The dialog is non-cancelable, so the user cannot dismiss the spinner while the image
        // scan is running. requestWindowFeature has to come before setContentView, because Android
        // rejects window features requested after content is added.
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_progress_dialog);

        mCircleView = dialog.findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true); // Show/hide text in spinning mode
        mCircleView.setText("Loading");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20);

        // The column count of 3 here must match the span count passed to
        // GridSpacingItemDecoration, or the spacing will not line up with the columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));

        // If mkdirs cannot create the folder, getData finds nothing and the empty-state text is
        // shown instead of the grid.
        destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + "FrameGlasses");
        destination.mkdirs();

        // onPreExecute shows the dialog before the background scan starts, and onPostExecute
        // dismisses it once the UI has been updated.
        new LoadImagesTask().execute();

        img_back = findViewById(R.id.image_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds imageItems as a new list on every call, so an adapter from an earlier load keeps
     * its own list. Each file name without its extension must be a millisecond timestamp, e.g.
     * "1234.jpg" gives 1234. A file whose name is not a number is skipped.
     */
    private void getData() {

        imageItems = new ArrayList<>();
        File[] files = null;
        // listFiles returns null when the path is not a readable directory, so the null check
        // below also covers that case and leaves the list empty.
        if (destination.exists()) {
            files = destination.listFiles();
        }

        if (files != null) {

            // Items are added in the order listFiles returns them, and Java does not guarantee
            // that order to be sorted by name or time.
            for (int i = 0; i < files.length; i++) {
                try {
                    // File names are timestamps in milliseconds
                    String millis = files[i].getName().substring(0, files[i].getName().lastIndexOf("."));
                    String title = sdf.format(new Date(Long.parseLong(millis)));

                    imageItems.add(new ImageItem(title, files[i].getAbsolutePath()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dialog.show();
            mCircleView.spin();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The else-if branch is simply the empty case; this is the one place that picks
            // between showing the grid and showing the "no images" text.
            if (imageItems.size() > 0) {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter is bound to the freshly built list on every load rather than
                // updating an existing adapter.
                adapter = new MyWorkAdapter(MyWorkActivity.this, imageItems);
                recyclerView.setAdapter(adapter);
            } else if (imageItems.size() == 0) {

                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            // The spinner is stopped before the dialog is dismissed, so it is not left animating
            // in a hidden window.
            mCircleView.stopSpinning();

            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // Because this runs on every resume, coming back to the screen repeats the consent check
        // and reloads both the banner and the interstitial.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Ads are hidden when REMOVE_ADS is set or the device is offline. Users flagged as EEA_USER go
     * through consent first, unless ADS_CONSENT_SET shows it was already given. All other users go
     * straight to AdsProcess.
     */
    private void AdMobConsent() {

        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_remove_ads) {
            boolean isOnline = EUGeneralClass.isOnline(MyWorkActivity.this);
            if (isOnline) {

                boolean is_eea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea) {

                    boolean is_already_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_already_consent_set) {
                        AdsProcess();
                    } else {
                        // On this path nothing loads here; what happens next depends on
                        // EUGeneralClass.DoConsentProcess, which receives this activity as both
                        // arguments.
                        EUGeneralClass.DoConsentProcess(MyWorkActivity.this, MyWorkActivity.this);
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
     * Both ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad area is
     * hidden even after consent.
     */
    private void AdsProcess() {
        boolean is_google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (is_google_play_store_users_only) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The layout is looked up again here because rel_ad_layout is only assigned in this method
        // and in LoadAdMobBannerAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // This extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise the
        // request is built without it.
        extras.putString("npa", "1");

        boolean isNonPersonalizeAd = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (isNonPersonalizeAd) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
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
     * Returns an adaptive banner size for the full screen width in dp. On Android R and later the
     * width is read from the configuration. On older versions it is pixels divided by density,
     * truncated: for example, 1080 px at density 2.75 gives 392.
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

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean isNonPersonalizeAd = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (isNonPersonalizeAd) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous. The result lands in ad_mob_interstitial, or null on
            // failure, and a later back press reads that field; if the ad has not finished
            // loading, the back press simply finishes.
            InterstitialAd.load(MyWorkActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * The ad is shown only if one has loaded and the app process is at least STARTED, meaning
     * visible; in every other case the screen finishes immediately.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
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
            // The callback is set before show, so that dismissal and show failure both end in
            // BackScreen. The reference is cleared once the ad is shown, so the same ad is never
            // shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show: the ad is spent, and the
                    // screen closes as if it had been dismissed.
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    BackScreen();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(MyWorkActivity.this);
    }

    private void BackScreen() {
        finish();
    }

    /**
     * super is not called: closing goes through BackScreen's finish instead. The on-screen back
     * arrow also routes here. An interstitial is attempted only when GOOGLE_PLAY_STORE_USERS_ONLY
     * is true and REMOVE_ADS is false.
     */
    @Override
    public void onBackPressed() {
        boolean is_google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (is_google_play_store_users_only) {
            boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!is_remove_ads) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
}
