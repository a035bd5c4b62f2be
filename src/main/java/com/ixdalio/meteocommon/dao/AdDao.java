package com.ixdalio.meteocommon.dao;

import android.content.Context;
import android.location.Location;

import com.ixdalio.meteocommon.model.MeteoAddress;

public class AdDao {

    public AdDao(Context context) {
    }

    /**
     * @return the location sent with ad requests: the city's, null for no city.
     */
    public Location getLocationForAd(MeteoAddress address) {
        // No city means no location is sent.
        if (address == null) {
            return null;
        }
        // The provider "city" marks a location built from the saved city, not from a device fix.
        Location location = new Location("city");
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        return location;
    }

}
