/*
 * Holds process-wide static state shared between screens. It keeps a list of chosen frames, a
 * selected image Uri and file path, the storage permissions to request, and a list of Drawables.
 * It also holds four fixed frame-type catalogues, split by female and male and by eyeglasses and
 * sunglasses. This class never resets any of these values, so they persist until another class
 * overwrites them or the process ends.
 */
package com.talverel.dev.frameglasses.classes;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.talverel.dev.frameglasses.R;

import java.util.ArrayList;
import java.util.Arrays;

public class EyeGlassAppHelper {

    /**
     * Starts empty; as a static field it outlives any one screen.
     */
    public static ArrayList<Frame> finalFramesList = new ArrayList<>();

    /**
     * Both stay null until another class assigns them.
     */
    public static Uri selectedUri = null;
    public static String finalFilePath = null;

    /**
     * Asked before a screen writes to or deletes from Pictures: below Android 10 that also needs
     * the write permission.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Each entry pairs a label with a drawable and starts with its flag false. The Frame objects
     * are static, so a flag set on one stays for the life of the process and is seen by every user
     * of this list.
     */
    public static ArrayList<Frame> femaleEyeglassesFrametype = new ArrayList<Frame>(Arrays.asList(
            new Frame("Cat Eye",false,R.drawable.cat_eye_e_f1),
            new Frame("Circle",false,R.drawable.circle_e_f1),
            new Frame("Rectangle",false,R.drawable.rectangle_e_f1),
            new Frame("Round",false,R.drawable.round_e_f1),
            new Frame("Semi Rimless",false,R.drawable.semi_rimless_e_f1),
            new Frame("Square",false,R.drawable.square_e_f1)));


    /**
     * Five entries: the male lists have no Cat Eye, unlike the six-entry female lists.
     */
    public static ArrayList<Frame> maleEyeglassesFrametype = new ArrayList<Frame>(Arrays.asList(
            new Frame("Circle",false,R.drawable.circle_e_m1),
            new Frame("Rectangle",false,R.drawable.rectangle_e_m1),
            new Frame("Round",false,R.drawable.round_e_m1),
            new Frame("Semi Rimless",false,R.drawable.semi_rimless_e_m1),
            new Frame("Square",false,R.drawable.square_e_m1)));

    public static ArrayList<Frame> femaleSunglassesFrametype = new ArrayList<Frame>(Arrays.asList(
            new Frame("Cat Eye",false,R.drawable.cat_eye_s_f1),
            new Frame("Circle",false,R.drawable.circle_s_f1),
            new Frame("Rectangle",false,R.drawable.rectangle_s_f1),
            new Frame("Round",false,R.drawable.round_s_f1),
            new Frame("Semi Rimless",false,R.drawable.semi_rimless_s_f1),
            new Frame("Square",false,R.drawable.square_s_f1)));

    public static ArrayList<Frame> maleSunglassesFrametype = new ArrayList<Frame>(Arrays.asList(
            new Frame("Circle",false,R.drawable.circle_s_m1),
            new Frame("Rectangle",false,R.drawable.rectangle_s_m1),
            new Frame("Round",false,R.drawable.round_s_m1),
            new Frame("Semi Rimless",false,R.drawable.semi_rimless_s_m1),
            new Frame("Square",false,R.drawable.square_s_m1)));

    /**
     * Starts empty; its element type matches the Drawable list that GlassesAdapter binds.
     */
    public static ArrayList<Drawable> finalDrawableArraylist = new ArrayList<>();


}
