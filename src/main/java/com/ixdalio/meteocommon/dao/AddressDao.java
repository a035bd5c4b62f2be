/*
 * Saves and restores one current city in the default shared preferences under four keys. Each
 * coordinate is stored as the raw long bits of its double, because preferences hold no double
 * type, and the round trip is exact. The presence of the latitude key decides whether a city
 * exists.
 */
package com.ixdalio.meteocommon.dao;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixdalio.meteocommon.model.MeteoAddress;

/**
 * The current city, kept in the default shared preferences.
 */
public class AddressDao {

    private static final String COUNTRY = "current_city_country";
    private static final String ADMINISTRATIVE_ADDRESS = "current_city_administrative_address";
    private static final String LATITUDE = "current_city_latitude";
    private static final String LONGITUDE = "current_city_longitude";

    private final SharedPreferences preferences;

    public AddressDao(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public MeteoAddress getCurrentCity() {
        // No latitude means no city was ever saved, so null is returned rather than a city at 0,
        // 0.
        if (!preferences.contains(LATITUDE)) {
            return null;
        }
        return new MeteoAddress(preferences.getString(COUNTRY, null), preferences.getString(ADMINISTRATIVE_ADDRESS, null),
                Double.longBitsToDouble(preferences.getLong(LATITUDE, 0)), Double.longBitsToDouble(preferences.getLong(LONGITUDE, 0)));
    }

    public void setCurrentCity(MeteoAddress address) {
        // address must not be null. apply writes to disk in the background, but a getCurrentCity
        // right after it already sees the new values.
        preferences.edit()
                .putString(COUNTRY, address.getCountryISO2())
                .putString(ADMINISTRATIVE_ADDRESS, address.getAdministrativeAddress())
                .putLong(LATITUDE, Double.doubleToLongBits(address.getLatitude()))
                .putLong(LONGITUDE, Double.doubleToLongBits(address.getLongitude()))
                .apply();
    }

}
