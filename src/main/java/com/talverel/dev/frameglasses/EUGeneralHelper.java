package com.talverel.dev.frameglasses;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The application class and the app-wide ad values the screens read. onCreate sets up FastSave and
 * stores GOOGLE_PLAY_STORE_USERS_ONLY and EEA_USER, which nothing else writes.
 */
public class EUGeneralHelper extends Application {

    /**
     * AdMob's public test unit ids.
     */
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    public static boolean is_ad_closed = false;

    /**
     * The European Economic Area: the 27 EU states plus Iceland, Liechtenstein and Norway.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", isFromPlayStore());
        FastSave.getInstance().saveBoolean("EEA_USER", isEeaUser());
    }

    /**
     * True only when Google Play installed the app; sideloaded or unknown installs give false.
     */
    @SuppressWarnings("deprecation")
    private boolean isFromPlayStore() {
        try {
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the SIM's country, or the default locale's when the SIM gives none.
     */
    private boolean isEeaUser() {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            country = null;
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
