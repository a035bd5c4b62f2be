package com.ixdalio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The user's privacy choices, read from the default shared preferences.
 */
public class PrivacyDao {

    public static final String USE_LOCATION = "privacy_use_location";
    public static final String OPT_OUT = "privacy_opt_out";

    private final SharedPreferences preferences;

    public PrivacyDao(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return null while the user never chose.
     */
    public Boolean getUseLocation() {
        // contains tells a stored false apart from no choice; getBoolean alone would return false
        // for both.
        if (!preferences.contains(USE_LOCATION)) {
            return null;
        }
        return preferences.getBoolean(USE_LOCATION, false);
    }

    public boolean getOptOut() {
        // False when never set.
        return preferences.getBoolean(OPT_OUT, false);
    }

}
