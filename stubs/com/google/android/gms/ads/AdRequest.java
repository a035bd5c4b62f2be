// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;
    public static final int ERROR_CODE_REQUEST_ID_MISMATCH = 10;
    public static final int ERROR_CODE_INVALID_AD_STRING = 11;

    private Location location;
    private final List<String> keywords = new ArrayList<>();

    @Override
    public String toString() {
        return "AdRequest{location=" + location + ", keywords=" + keywords + "}";
    }

    /** Answers a load on the main looper: a well-formed ad unit id loads, any other fails. */
    public static void load(String adUnitId, AdRequest request, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        Log.d("Ads", "load " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only the id's form is checked, so a well-formed id always loads, unlike the SDK,
            // whose requests can also fail with no fill or network errors.
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d{16}/\\d+")) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder setLocation(Location location) {
            request.location = location;
            return this;
        }

        public Builder addKeyword(String keyword) {
            request.keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
