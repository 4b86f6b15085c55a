/*
 * Stores the glasses-fitting settings as key/value pairs: two string values and nine float values,
 * each with a setter and getter that reopen the preferences file on every call. The constants
 * below name the keys, but every method takes the key as an argument, so the caller decides which
 * constant goes with which accessor. A key written as a float must be read as a float; reading it
 * through the other type makes SharedPreferences throw a ClassCastException. Nothing is cached
 * here, so a getter sees the last value committed under that key.
 */
package com.talverel.dev.frameglasses.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.talverel.dev.frameglasses.R;

/**
 * Static accessors over one SharedPreferences file, named by the app_name string resource and
 * opened in private mode. Every setter writes synchronously; every getter falls back to "" or
 * 0 when the key is absent.
 */
public class EyeGlassPreference {

    /**
     * String-valued keys, read through getString-based getters such as getGender and getGlasses,
     * which return an empty string when the key is unset.
     */
    public static final String Gender = "GENDER";
    public static final String Glasses = "GLASSES";

    /**
     * Float-valued keys from here on, read through getFloat: an unset key and a stored 0 both come
     * back as 0, and the two cannot be told apart.
     */
    public static final String FirstTranslate = "FIRSTTRANS";
    public static final String SecondTranslate = "SECONDTRANS";

    public static final String RotationDegree = "ROTATIONDEGREE";
    public static final String FirstRotation = "FIRSTROTATION";
    public static final String SecondRotation = "SECONDROTATION";

    public static final String FirstScale = "FIRSTSCALE";
    public static final String SecondScale = "SECONDSCALE";
    public static final String ThirdScale = "THIRDSCALE";
    public static final String FourthScale = "FOURTHSCALE";

    public static final String DiagonalLength = "DIAGONALLENGTH";

    /**
     * Stores any string under any key; nothing ties this method to the Gender constant. The
     * boolean returned by commit() is ignored, so a failed write goes unreported to the caller.
     */
    public static void setGender(String key, String value, Context context)
    {
        // The file name is looked up from the app_name string on each call, so changing that
        // resource opens a different file and earlier values then read as absent.
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Returns "" for a missing key; if the key holds a float, getString throws a
     * ClassCastException instead.
     */
    public static String getGender(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }

    public static void setGlasses(String key, String value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getGlasses(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }


    /**
     * Same pattern as the string setter but with putFloat; writing a float under a key that holds
     * a string replaces it, and string reads of that key then throw.
     */
    public static void setFirstTranslate(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    /**
     * Example: after setFirstTranslate(FirstTranslate, 12.5f, context) this returns 12.5f; before
     * any write it returns 0.
     */
    public static float getFirstTranslate(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }

    public static void setSecondTranslate(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getSecondTranslate(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }




    /**
     * The rotation, scale and diagonal pairs below repeat the translate pair exactly, so passing
     * the wrong constant overwrites another setting: setFirstScale(RotationDegree, 2f, context)
     * replaces the stored rotation.
     */
    public static void setRotationDegree(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getRotationDegree(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


    public static void setFirstRotation(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getFirstRotation(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }

    public static void setSecondRotation(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getSecondRotation(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


    public static void setFirstScale(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getFirstScale(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


    public static void setSecondScale(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getSecondScale(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


    public static void setThirdScale(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getThirdScale(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


    public static void setFourthScale(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getFourthScale(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }



    public static void setDiagonalLength(String key, float value, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static float getDiagonalLength(String key, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getFloat(key,0);
    }


}
