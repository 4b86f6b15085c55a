/*
 * Runs the filter screen where the user picks a gender, a kind of glasses and one or more frame
 * shapes, then chooses camera or gallery to get a photo for the editing screen. The gender and
 * glasses choices are saved through EyeGlassPreference and read back after each change. The four
 * frame lists are static fields of EyeGlassAppHelper and are rebuilt whenever a choice or the
 * select-all box changes, with FrameTypeAdapter.count acting as the shared number of chosen
 * frames. The Next button checks both saved choices and that count before opening the photo
 * dialog, and onActivityResult stores the returned photo Uri and the current frame list in
 * EyeGlassAppHelper before starting the preview screen. On each resume FastSave flags decide
 * whether a banner is shown and an interstitial loaded, and leaving goes through onBackPressed,
 * which may show that interstitial before finishing.
 */
package com.talverel.dev.frameglasses.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.talverel.dev.frameglasses.adapter.FrameTypeAdapter;
import com.talverel.dev.frameglasses.classes.EyeGlassAppHelper;
import com.talverel.dev.frameglasses.classes.EyeGlassPreference;
import com.talverel.dev.frameglasses.classes.Frame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import spencerstudios.com.bungeelib.Bungee;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * Holds the view references found in onCreate plus the ad state; recyclerView, checkBoxSelectAll
 * and activity are public static, so other classes can reach them without an instance of this one.
 */
public class SearchFilterActivity extends AppCompatActivity {
    /**
     * Filled by LoadAdMobInterstitialAd when loading succeeds; set back to null after a failed
     * load, once a show starts or when a show fails, and ShowAdMobInterstitialAd tries to show it
     * only when it is non-null.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on each load, with or without the non-personalized extras depending on the
     * SHOW_NON_PERSONALIZE_ADS flag.
     */
    AdRequest interstitial_adRequest, banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Points at whichever of the four static EyeGlassAppHelper lists matches the saved gender and
     * glasses; assignment shares that list object rather than copying it. It stays this empty list
     * until some combination matches, and onActivityResult hands it on as finalFramesList.
     */
    ArrayList<Frame> frameArrayList = new ArrayList<>();
    RadioGroupPlus selectGender, selectGlassType;
    RadioButton radioFemale, radioMale, radioEyeglass, radioSunglasses;
    ImageView imageSelectedFemale, imageSelectedMale;
    ImageView imageSelectedEyeglasses, imageSelectedSunglasses;
    /**
     * Filled from the default display in onCreate; getAdSize measures the display again on its own
     * instead of reading these fields.
     */
    DisplayMetrics displaymetrics;
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Assigned from the layout in onCreate; the radio and select-all listeners replace its adapter
     * each time a choice changes.
     */
    public static RecyclerView recyclerView;
    public static CheckBox checkBoxSelectAll;
    ImageView imageBack;
    FrameTypeAdapter frameTypeAdapter;
    RelativeLayout relativeLayoutNext;
    LinearLayout linearlayoutRecyclerlist;

    /**
     * The camera path and the gallery path both start ImagePickerActivity with REQUEST_IMAGE, so
     * onActivityResult handles both in the same branch; the other two codes are not passed to
     * startActivityForResult in this class.
     */
    public static final int REQUEST_IMAGE = 100;
    public static final int PICK_GALLERY_IMAGE = 1;
    public static final int PICK_CAMERA_IMAGE = 2;

    /**
     * File path whose EXIF orientation rotateByExif reads.
     */
    String cameraPath;
    Uri imgUri;
    /**
     * Set to the last resumed instance in onResume.
     */
    public static Activity activity;

    /**
     * Builds the screen from saved state. It restores the two radio choices, resets the four
     * static frame lists and the chosen count, and binds the matching list, and only then attaches
     * the listeners, so the restoring steps run without triggering them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);
        // Skipped below Android N. The StrictMode method is called by reflection because it is not
        // part of the public API; any failure, such as the method being absent, is only printed
        // and startup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Screen size in pixels, measured once when the activity is created.
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // The RadioButtons are looked up apart from their RadioGroupPlus groups so the saved
        // choice can be restored with setChecked before the group listeners are attached further
        // down; restoring therefore does not write the preferences again.
        selectGender = findViewById(R.id.radiogroup_gender);
        radioFemale = findViewById(R.id.radio_female);
        radioMale = findViewById(R.id.radio_male);

        selectGlassType = findViewById(R.id.radiogroup_glasses);
        radioEyeglass = findViewById(R.id.radio_eyeglasses);
        radioSunglasses = findViewById(R.id.radio_sunglasses);

        // Each choice has a marker image. When a choice is known, its marker is made VISIBLE and
        // the other one of the pair INVISIBLE, both here and in the listeners.
        imageSelectedFemale = findViewById(R.id.image_selected_girl);
        imageSelectedMale = findViewById(R.id.image_selected_boy);

        imageSelectedEyeglasses = findViewById(R.id.image_selected_eyeglasses);
        imageSelectedSunglasses = findViewById(R.id.image_selected_sunglasses);

        recyclerView = findViewById(R.id.recycler_view);
        checkBoxSelectAll = findViewById(R.id.checkbox_select_all);
        relativeLayoutNext = findViewById(R.id.relativelayout_next);
        imageBack = findViewById(R.id.image_back);
        linearlayoutRecyclerlist = findViewById(R.id.linearlayout_recycler_list);

        {
            // Fresh unselected lists: the female lists hold six shapes including Cat Eye, the male
            // lists five. Replacing the static lists on every creation of the screen drops any
            // flags left on Frame objects from an earlier visit.
            EyeGlassAppHelper.femaleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                    new Frame("Cat Eye", false, R.drawable.cat_eye_e_f1),
                    new Frame("Circle", false, R.drawable.circle_e_f1),
                    new Frame("Rectangle", false, R.drawable.rectangle_e_f1),
                    new Frame("Round", false, R.drawable.round_e_f1),
                    new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_f1),
                    new Frame("Square", false, R.drawable.square_e_f1)));
        }
        {
            EyeGlassAppHelper.maleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                    new Frame("Circle", false, R.drawable.circle_e_m1),
                    new Frame("Rectangle", false, R.drawable.rectangle_e_m1),
                    new Frame("Round", false, R.drawable.round_e_m1),
                    new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_m1),
                    new Frame("Square", false, R.drawable.square_e_m1)));
        }
        {
            EyeGlassAppHelper.femaleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                    new Frame("Cat Eye", false, R.drawable.cat_eye_s_f1),
                    new Frame("Circle", false, R.drawable.circle_s_f1),
                    new Frame("Rectangle", false, R.drawable.rectangle_s_f1),
                    new Frame("Round", false, R.drawable.round_s_f1),
                    new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_f1),
                    new Frame("Square", false, R.drawable.square_s_f1)));
        }
        {
            EyeGlassAppHelper.maleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                    new Frame("Circle", false, R.drawable.circle_s_m1),
                    new Frame("Rectangle", false, R.drawable.rectangle_s_m1),
                    new Frame("Round", false, R.drawable.round_s_m1),
                    new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_m1),
                    new Frame("Square", false, R.drawable.square_s_m1)));
        }

        {
            // The select-all box is cleared before its listener is attached, so this does not fire
            // the rebuild in that listener; the chosen-frame count starts at zero to match the
            // all-false lists.
            checkBoxSelectAll.setChecked(false);
            FrameTypeAdapter.count = 0;
        }

        // If a stored value is neither of the strings checked below, the matching radio buttons
        // stay unchecked, the markers keep their layout visibility and no adapter is bound.
        String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
        String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

        if (selectedGender.equals("female")) {
            radioFemale.setChecked(true);

            imageSelectedMale.setVisibility(View.INVISIBLE);
            imageSelectedFemale.setVisibility(View.VISIBLE);
        } else if (selectedGender.equals("male")) {
            radioMale.setChecked(true);

            imageSelectedFemale.setVisibility(View.INVISIBLE);
            imageSelectedMale.setVisibility(View.VISIBLE);
        }

        if (selectedGlasses.equals("eyeglasses")) {
            radioEyeglass.setChecked(true);

            imageSelectedSunglasses.setVisibility(View.INVISIBLE);
            imageSelectedEyeglasses.setVisibility(View.VISIBLE);
        } else if (selectedGlasses.equals("sunglasses")) {
            radioSunglasses.setChecked(true);

            imageSelectedEyeglasses.setVisibility(View.INVISIBLE);
            imageSelectedSunglasses.setVisibility(View.VISIBLE);
        }

        // Horizontal strip of frame shapes. setHasFixedSize tells RecyclerView that adapter
        // changes do not alter the view's own size, so it can skip relaying itself out when the
        // content changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Picks one of four lists from the two saved strings; for example female plus sunglasses
        // binds the six-item femaleSunglassesFrametype. The list container is switched on only
        // when it is INVISIBLE, so a GONE state would stay hidden. If no pair matches, for example
        // a gender is saved but no glasses kind, nothing is bound.
        if (selectedGender.equals("female") && selectedGlasses.equals("eyeglasses")) {
            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
            }

            // Whatever state these shared Frame objects hold when a photo comes back is what
            // onActivityResult passes on.
            frameArrayList = EyeGlassAppHelper.femaleEyeglassesFrametype;

            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
            recyclerView.setAdapter(frameTypeAdapter);
        } else if (selectedGender.equals("female") && selectedGlasses.equals("sunglasses")) {
            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
            }

            frameArrayList = EyeGlassAppHelper.femaleSunglassesFrametype;

            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
            recyclerView.setAdapter(frameTypeAdapter);
        } else if (selectedGender.equals("male") && selectedGlasses.equals("eyeglasses")) {
            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
            }

            frameArrayList = EyeGlassAppHelper.maleEyeglassesFrametype;

            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
            recyclerView.setAdapter(frameTypeAdapter);
        } else if (selectedGender.equals("male") && selectedGlasses.equals("sunglasses")) {
            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
            }

            frameArrayList = EyeGlassAppHelper.maleSunglassesFrametype;

            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
            recyclerView.setAdapter(frameTypeAdapter);
        }

        // The preferences are read again on each click instead of reusing the onCreate values,
        // because the radio listeners may have changed them since.
        relativeLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
                String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

                // All three conditions must hold to open the photo dialog. Otherwise the first
                // missing item in the order gender, glasses, frames is reported as a toast, so a
                // user with nothing chosen sees only the gender message.
                if (!selectedGender.equals("") && !selectedGlasses.equals("") && FrameTypeAdapter.count > 0) {
                    pickPhotoDialog();
                } else {
                    if (selectedGender.equals("")) {
                        EUGeneralClass.ShowErrorToast(SearchFilterActivity.this, "Please select gender!");
                    } else if (selectedGlasses.equals("")) {
                        EUGeneralClass.ShowErrorToast(SearchFilterActivity.this, "Please select glasses!");
                    } else if (FrameTypeAdapter.count == 0) {
                        EUGeneralClass.ShowErrorToast(SearchFilterActivity.this, "Please select at least one frame type!");
                    }
                }
            }
        });

        // The back arrow goes through onBackPressed, so it gets the same interstitial-then-finish
        // handling as the system back key.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilterActivity.this.onBackPressed();
            }
        });

        // Runs on each gender change. It saves the new choice, rebuilds all four lists unselected,
        // clears select-all and the count, then rebinds the recycler from the preferences it has
        // just written.
        selectGender.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                {
                    // Reads the group's checked id rather than the checkedId argument; if neither
                    // button is checked, no preference is written and the rebind below uses the
                    // stored value.
                    if (R.id.radio_female == selectGender.getCheckedRadioButtonId()) {
                        imageSelectedMale.setVisibility(View.INVISIBLE);
                        imageSelectedFemale.setVisibility(View.VISIBLE);

                        EyeGlassPreference.setGender(EyeGlassPreference.Gender, "female", SearchFilterActivity.this);
                    } else if (R.id.radio_male == selectGender.getCheckedRadioButtonId()) {
                        imageSelectedFemale.setVisibility(View.INVISIBLE);
                        imageSelectedMale.setVisibility(View.VISIBLE);

                        EyeGlassPreference.setGender(EyeGlassPreference.Gender, "male", SearchFilterActivity.this);
                    }
                }

                {
                    // All four lists are replaced, not only the one on screen, so frames chosen
                    // under one combination are not kept when the user switches back to it later.
                    EyeGlassAppHelper.femaleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Cat Eye", false, R.drawable.cat_eye_e_f1),
                            new Frame("Circle", false, R.drawable.circle_e_f1),
                            new Frame("Rectangle", false, R.drawable.rectangle_e_f1),
                            new Frame("Round", false, R.drawable.round_e_f1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_f1),
                            new Frame("Square", false, R.drawable.square_e_f1)));
                }
                {
                    EyeGlassAppHelper.maleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Circle", false, R.drawable.circle_e_m1),
                            new Frame("Rectangle", false, R.drawable.rectangle_e_m1),
                            new Frame("Round", false, R.drawable.round_e_m1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_m1),
                            new Frame("Square", false, R.drawable.square_e_m1)));
                }
                {
                    EyeGlassAppHelper.femaleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Cat Eye", false, R.drawable.cat_eye_s_f1),
                            new Frame("Circle", false, R.drawable.circle_s_f1),
                            new Frame("Rectangle", false, R.drawable.rectangle_s_f1),
                            new Frame("Round", false, R.drawable.round_s_f1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_f1),
                            new Frame("Square", false, R.drawable.square_s_f1)));
                }
                {
                    EyeGlassAppHelper.maleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Circle", false, R.drawable.circle_s_m1),
                            new Frame("Rectangle", false, R.drawable.rectangle_s_m1),
                            new Frame("Round", false, R.drawable.round_s_m1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_m1),
                            new Frame("Square", false, R.drawable.square_s_m1)));
                }

                {
                    // If select-all was ticked, unticking it here fires the checkbox listener,
                    // which rebuilds the lists and adapter once; the steps below then rebuild them
                    // again from the new preference. CompoundButton calls its listener only when
                    // the state actually changes, so an already unticked box adds no work.
                    checkBoxSelectAll.setChecked(false);
                    FrameTypeAdapter.count = 0;
                }

                // Read after the write above, so the new choice is part of the lookup: switching
                // from female to male with eyeglasses saved binds the five-item
                // maleEyeglassesFrametype.
                String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
                String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

                if (selectedGender.equals("female") && selectedGlasses.equals("eyeglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.femaleEyeglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("female") && selectedGlasses.equals("sunglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.femaleSunglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("male") && selectedGlasses.equals("eyeglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.maleEyeglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("male") && selectedGlasses.equals("sunglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.maleSunglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                }
            }
        });

        // Same sequence as the gender listener, with the glasses preference saved instead; the
        // rebuilt lists and zeroed count mean a change of glasses kind also discards chosen
        // frames.
        selectGlassType.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                {
                    if (R.id.radio_eyeglasses == selectGlassType.getCheckedRadioButtonId()) {
                        imageSelectedSunglasses.setVisibility(View.INVISIBLE);
                        imageSelectedEyeglasses.setVisibility(View.VISIBLE);

                        EyeGlassPreference.setGlasses(EyeGlassPreference.Glasses, "eyeglasses", SearchFilterActivity.this);
                    } else if (R.id.radio_sunglasses == selectGlassType.getCheckedRadioButtonId()) {
                        imageSelectedEyeglasses.setVisibility(View.INVISIBLE);
                        imageSelectedSunglasses.setVisibility(View.VISIBLE);

                        EyeGlassPreference.setGlasses(EyeGlassPreference.Glasses, "sunglasses", SearchFilterActivity.this);
                    }
                }

                {
                    EyeGlassAppHelper.femaleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Cat Eye", false, R.drawable.cat_eye_e_f1),
                            new Frame("Circle", false, R.drawable.circle_e_f1),
                            new Frame("Rectangle", false, R.drawable.rectangle_e_f1),
                            new Frame("Round", false, R.drawable.round_e_f1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_f1),
                            new Frame("Square", false, R.drawable.square_e_f1)));
                }
                {
                    EyeGlassAppHelper.maleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Circle", false, R.drawable.circle_e_m1),
                            new Frame("Rectangle", false, R.drawable.rectangle_e_m1),
                            new Frame("Round", false, R.drawable.round_e_m1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_m1),
                            new Frame("Square", false, R.drawable.square_e_m1)));
                }
                {
                    EyeGlassAppHelper.femaleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Cat Eye", false, R.drawable.cat_eye_s_f1),
                            new Frame("Circle", false, R.drawable.circle_s_f1),
                            new Frame("Rectangle", false, R.drawable.rectangle_s_f1),
                            new Frame("Round", false, R.drawable.round_s_f1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_f1),
                            new Frame("Square", false, R.drawable.square_s_f1)));
                }
                {
                    EyeGlassAppHelper.maleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                            new Frame("Circle", false, R.drawable.circle_s_m1),
                            new Frame("Rectangle", false, R.drawable.rectangle_s_m1),
                            new Frame("Round", false, R.drawable.round_s_m1),
                            new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_m1),
                            new Frame("Square", false, R.drawable.square_s_m1)));
                }

                {
                    // As in the gender listener, unticking a ticked select-all box fires one extra
                    // rebuild through the checkbox listener before the one below.
                    checkBoxSelectAll.setChecked(false);
                    FrameTypeAdapter.count = 0;
                }

                String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
                String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

                if (selectedGender.equals("female") && selectedGlasses.equals("eyeglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.femaleEyeglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("female") && selectedGlasses.equals("sunglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.femaleSunglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("male") && selectedGlasses.equals("eyeglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.maleEyeglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                } else if (selectedGender.equals("male") && selectedGlasses.equals("sunglasses")) {
                    if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                        linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                    }

                    frameArrayList = EyeGlassAppHelper.maleSunglassesFrametype;

                    frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                    recyclerView.setAdapter(frameTypeAdapter);
                }
            }
        });

        // Rebuilds all four lists with every flag true when ticked or false when unticked, then
        // rebinds the list matching the saved preferences. The count is set to that list's size in
        // the ticked branch, which is what lets Next through without picking shapes one by one.
        checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Zeroed first so that, if no gender and glasses pair matches, the count stays
                    // 0 even though the box is ticked, and Next still refuses.
                    FrameTypeAdapter.count = 0;

                    {
                        EyeGlassAppHelper.femaleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Cat Eye", true, R.drawable.cat_eye_e_f1),
                                new Frame("Circle", true, R.drawable.circle_e_f1),
                                new Frame("Rectangle", true, R.drawable.rectangle_e_f1),
                                new Frame("Round", true, R.drawable.round_e_f1),
                                new Frame("Semi Rimless", true, R.drawable.semi_rimless_e_f1),
                                new Frame("Square", true, R.drawable.square_e_f1)));
                    }
                    {
                        EyeGlassAppHelper.maleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Circle", true, R.drawable.circle_e_m1),
                                new Frame("Rectangle", true, R.drawable.rectangle_e_m1),
                                new Frame("Round", true, R.drawable.round_e_m1),
                                new Frame("Semi Rimless", true, R.drawable.semi_rimless_e_m1),
                                new Frame("Square", true, R.drawable.square_e_m1)));
                    }
                    {
                        EyeGlassAppHelper.femaleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Cat Eye", true, R.drawable.cat_eye_s_f1),
                                new Frame("Circle", true, R.drawable.circle_s_f1),
                                new Frame("Rectangle", true, R.drawable.rectangle_s_f1),
                                new Frame("Round", true, R.drawable.round_s_f1),
                                new Frame("Semi Rimless", true, R.drawable.semi_rimless_s_f1),
                                new Frame("Square", true, R.drawable.square_s_f1)));
                    }
                    {
                        EyeGlassAppHelper.maleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Circle", true, R.drawable.circle_s_m1),
                                new Frame("Rectangle", true, R.drawable.rectangle_s_m1),
                                new Frame("Round", true, R.drawable.round_s_m1),
                                new Frame("Semi Rimless", true, R.drawable.semi_rimless_s_m1),
                                new Frame("Square", true, R.drawable.square_s_m1)));
                    }

                    {
                        String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
                        String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

                        if (selectedGender.equals("female") && selectedGlasses.equals("eyeglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.femaleEyeglassesFrametype;
                            // The count equals the number of shapes shown: 6 for either female
                            // list.
                            FrameTypeAdapter.count = frameArrayList.size();

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("female") && selectedGlasses.equals("sunglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.femaleSunglassesFrametype;
                            FrameTypeAdapter.count = frameArrayList.size();

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("male") && selectedGlasses.equals("eyeglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.maleEyeglassesFrametype;
                            // 5 here, as the male lists have no Cat Eye entry.
                            FrameTypeAdapter.count = frameArrayList.size();

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("male") && selectedGlasses.equals("sunglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.maleSunglassesFrametype;
                            FrameTypeAdapter.count = frameArrayList.size();

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        }
                    }
                } else {
                    // Unticking clears every flag and the count; this branch also runs when the
                    // radio listeners untick the box.
                    FrameTypeAdapter.count = 0;
                    {
                        EyeGlassAppHelper.femaleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Cat Eye", false, R.drawable.cat_eye_e_f1),
                                new Frame("Circle", false, R.drawable.circle_e_f1),
                                new Frame("Rectangle", false, R.drawable.rectangle_e_f1),
                                new Frame("Round", false, R.drawable.round_e_f1),
                                new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_f1),
                                new Frame("Square", false, R.drawable.square_e_f1)));
                    }
                    {
                        EyeGlassAppHelper.maleEyeglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Circle", false, R.drawable.circle_e_m1),
                                new Frame("Rectangle", false, R.drawable.rectangle_e_m1),
                                new Frame("Round", false, R.drawable.round_e_m1),
                                new Frame("Semi Rimless", false, R.drawable.semi_rimless_e_m1),
                                new Frame("Square", false, R.drawable.square_e_m1)));
                    }
                    {
                        EyeGlassAppHelper.femaleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Cat Eye", false, R.drawable.cat_eye_s_f1),
                                new Frame("Circle", false, R.drawable.circle_s_f1),
                                new Frame("Rectangle", false, R.drawable.rectangle_s_f1),
                                new Frame("Round", false, R.drawable.round_s_f1),
                                new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_f1),
                                new Frame("Square", false, R.drawable.square_s_f1)));
                    }
                    {
                        EyeGlassAppHelper.maleSunglassesFrametype = new ArrayList<>(Arrays.asList(
                                new Frame("Circle", false, R.drawable.circle_s_m1),
                                new Frame("Rectangle", false, R.drawable.rectangle_s_m1),
                                new Frame("Round", false, R.drawable.round_s_m1),
                                new Frame("Semi Rimless", false, R.drawable.semi_rimless_s_m1),
                                new Frame("Square", false, R.drawable.square_s_m1)));
                    }

                    {
                        String selectedGender = EyeGlassPreference.getGender(EyeGlassPreference.Gender, SearchFilterActivity.this);
                        String selectedGlasses = EyeGlassPreference.getGlasses(EyeGlassPreference.Glasses, SearchFilterActivity.this);

                        if (selectedGender.equals("female") && selectedGlasses.equals("eyeglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.femaleEyeglassesFrametype;

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("female") && selectedGlasses.equals("sunglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.femaleSunglassesFrametype;

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("male") && selectedGlasses.equals("eyeglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.maleEyeglassesFrametype;

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        } else if (selectedGender.equals("male") && selectedGlasses.equals("sunglasses")) {
                            if (linearlayoutRecyclerlist.getVisibility() == View.INVISIBLE) {
                                linearlayoutRecyclerlist.setVisibility(View.VISIBLE);
                            }

                            frameArrayList = EyeGlassAppHelper.maleSunglassesFrametype;

                            frameTypeAdapter = new FrameTypeAdapter(SearchFilterActivity.this, frameArrayList);
                            recyclerView.setAdapter(frameTypeAdapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable dialog with two tiles; each asks for permissions through TedPermission and,
     * once they are granted, starts ImagePickerActivity in camera or gallery mode.
     */
    private void pickPhotoDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_pick_image_dialog);

        final RelativeLayout relativeLayoutCamera = dialog.findViewById(R.id.relativelayout_camera);
        final RelativeLayout relativeLayoutGallery = dialog.findViewById(R.id.relativelayout_gallery);

        relativeLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path asks for storage read and camera access together. The picker
                // starts only from onPermissionGranted, so after a denial the user stays on this
                // screen with the dialog gone.
                TedPermission.with(SearchFilterActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Both grant handlers set the shared EUGeneralHelper.is_ad_closed
                                // flag to false before leaving for the picker.
                                EUGeneralHelper.is_ad_closed = false;
                                CameraProcess();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .check();
                // Dismissal comes right after check() starts the request, not after the user
                // answers, so the dialog closes while the permission prompt is up.
                dialog.dismiss();
            }
        });

        relativeLayoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery path needs only storage read access.
                TedPermission.with(SearchFilterActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                EUGeneralHelper.is_ad_closed = false;
                                GalleryImagePick();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .check();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The picker option is 1 for the gallery and 0 for the camera in this class; the gallery
     * request leaves the aspect ratio unlocked and passes no size limit.
     */
    private void GalleryImagePick() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        intent.putExtra("lock_aspect_ratio", false);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    protected void CameraProcess() {
        try {
            // Camera request: the aspect ratio stays unlocked although 1:1 values are passed, and
            // the max-size extras cap the output at 1000 by 1000 pixels.
            Intent intent = new Intent(this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 0);

            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", false);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);

            // setting maximum bitmap width and height
            intent.putExtra("set_bitmap_max_width_height", true);
            intent.putExtra("max_width", 1000);
            intent.putExtra("max_height", 1000);

            startActivityForResult(intent, REQUEST_IMAGE);
        } catch (Exception e) {
            // An exception while building or starting the intent is printed and no picker opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns early, so the Uri and frame list stored by any
        // earlier pick stay as they were.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the image as a Uri under the "path" extra.
                Uri uri = data.getParcelableExtra("path");

                EyeGlassAppHelper.selectedUri = uri;

                // Passes on the same list object bound to the recycler, so the next screen sees
                // the current combination's Frame objects as they stand now.
                EyeGlassAppHelper.finalFramesList = frameArrayList;

                // Starts the preview screen without finishing this one, so back from there returns
                // here; Bungee adds a slide-right transition.
                Intent intent = EditPreviewActivity.createIntent(SearchFilterActivity.this, uri);
                startActivity(intent);
                Bungee.slideRight(SearchFilterActivity.this);
            }
        }
    }

    /**
     * Maps the three pure rotations to degrees; normal, undefined and the flip or transpose
     * orientations all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Returns a new bitmap rotated by the angle in the EXIF data of the file at cameraPath;
     * passing true as the filter argument to createBitmap smooths the rotated pixels.
     */
    public Bitmap rotateByExif(Bitmap bitmap) {
        Matrix matrix = null;

        try {
            // If reading the EXIF data throws IOException, matrix stays null and createBitmap
            // below copies the bitmap with no transform.
            ExifInterface exif = new ExifInterface(cameraPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = exifToDegrees(orientation);

            matrix = new Matrix();
            // The test is on the raw EXIF tag, not on the angle; since exifToDegrees returns 0 for
            // tags that are not rotations, preRotate then adds no turn.
            if (orientation != 0f) {
                matrix.preRotate(rotationAngle);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes f in two passes: the first reads only its dimensions, the second decodes it with a
     * power-of-two inSampleSize chosen so that both sides stay at least 340 pixels. Returns null
     * on IOException, and BitmapFactory returns null when it cannot decode the data.
     */
    public Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE = 340;

            //Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while halving once more would keep both sides at least 340. For 4000
            // by 3000 the tests at scale 1, 2 and 4 see halves of 2000x1500, 1000x750 and 500x375,
            // so scale reaches 8; at 8 the half width is 250 and the loop stops, giving a bitmap
            // of about 500 by 375. An image under 680 on either side keeps scale 1.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The file is opened a second time because the bounds pass has used up the first
            // stream.
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each resume records this instance and reruns the ad decision, so coming back from the picker
     * or the preview requests a new banner and interstitial whenever ads apply. An exception
     * anywhere here, including in super.onResume, is caught and dropped.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decision order: the REMOVE_ADS flag hides the ad area; being offline hides it next; a user
     * flagged EEA_USER without ADS_CONSENT_SET goes to EUGeneralClass.DoConsentProcess instead of
     * loading ads; everyone else goes to AdsProcess. On the consent path this method neither fills
     * nor hides the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(SearchFilterActivity.this, this);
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
     * Ads load only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is true, and then the banner and
     * interstitial are requested together; otherwise the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks the ad container up again each time rather than relying on the field having been set;
     * GONE also frees the space it took in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // AdMob reads npa set to "1" in the network extras as a request for non-personalized ads;
        // the bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        // Made visible here because HideViews may have set it GONE on an earlier resume.
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new banner view is created on each call and replaces the one in the ad area.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Returns an anchored adaptive banner as wide as the screen in dp. From Android R the width
     * comes from the configuration's screenWidthDp; before that it is pixels divided by density
     * and truncated, so 1080 pixels at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            //noinspection deprecation
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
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

            // Loading is asynchronous: the field is filled in onAdLoaded and cleared in
            // onAdFailedToLoad, so a back press before loading ends finds it null and the screen
            // just finishes.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded interstitial only while the app process is at least STARTED, as tracked by
     * ProcessLifecycleOwner; with no ad, or with the process in the background, the screen
     * finishes at once.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The screen finishes from the dismiss or show-failure callback rather than right after
     * show(), so the ad is seen before leaving. onAdShowedFullScreenContent clears the field so
     * the same ad is not shown twice.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad is spent and the screen closes as if it had been dismissed.
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(SearchFilterActivity.this);
    }

    /**
     * The back paths in this class end here, closing the screen.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * Replaces the default back handling without calling super: with the Play-store flag set and
     * ads not removed it goes through ShowAdMobInterstitialAd, otherwise it finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
}
