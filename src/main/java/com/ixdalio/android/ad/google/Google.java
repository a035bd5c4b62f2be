package com.ixdalio.android.ad.google;

import android.location.Location;

import com.google.android.gms.ads.AdRequest;

public class Google {

    /**
     * @param noLocation true when the location must not be sent.
     * @param keywords   targeting words; null ones are left out.
     */
    public static AdRequest getAdRequest(Location location, boolean noLocation, String... keywords) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The location is sent only when one is given and it is allowed.
        if (location != null && !noLocation) {
            builder.setLocation(location);
        }
        // Keywords are added in the order given; null ones are skipped, so callers may pass an
        // unset language, country or address.
        for (String keyword : keywords) {
            if (keyword != null) {
                builder.addKeyword(keyword);
            }
        }
        return builder.build();
    }

    /**
     * @return the documented meaning of an error code of the Mobile Ads SDK.
     */
    public static String getAdmobErrorMessage(int errorCode) {
        // Any code not listed, including a newer one, gives "Unknown error" instead of failing.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            case AdRequest.ERROR_CODE_APP_ID_MISSING:
                return "App ID missing";
            case AdRequest.ERROR_CODE_MEDIATION_NO_FILL:
                return "Mediation no fill";
            case AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH:
                return "Request ID mismatch";
            case AdRequest.ERROR_CODE_INVALID_AD_STRING:
                return "Invalid ad string";
            default:
                return "Unknown error";
        }
    }

}
