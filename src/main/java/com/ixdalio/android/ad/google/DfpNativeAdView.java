/*
 * Wraps one Google Mobile Ads AdView. The constructor reads the privacy choices, wires the SDK
 * callbacks to this view's listener, attaches the AdView and sends the request. pause, resume and
 * destroy pass straight to the AdView.
 */
package com.ixdalio.android.ad.google;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixdalio.android.ad.common.NativeAdView;
import com.ixdalio.android.util.PrivacyDao;

/**
 * A Google Ad Manager ad; it starts loading as soon as it is created.
 */
public class DfpNativeAdView extends NativeAdView {

    private final AdView adView;

    public DfpNativeAdView(Activity activity, String adUnitId, Location location) {
        // Language, country and address are all null, and null keywords are skipped, so the
        // request carries no keywords.
        this(activity, adUnitId, location, null, null, null);
    }

    public DfpNativeAdView(Activity activity, String adUnitId, Location location, String language, String country, String address) {
        super(activity);
        PrivacyDao privacyDao = new PrivacyDao(activity);
        Boolean useLocation = privacyDao.getUseLocation();
        // A stored location choice wins, and without one the opt-out flag decides. For example, no
        // choice with opt-out set gives true, so the location is left out of the request.
        boolean noLocation = useLocation == null ? privacyDao.getOptOut() : !useLocation;

        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener is read when the SDK calls back, so one set after construction
                // still hears the result.
                if (listener != null) {
                    listener.onAdLoaded(DfpNativeAdView.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (listener != null) {
                    // The SDK's error text becomes a slug: "No fill" becomes "no-fill", the same
                    // message the combo view sends when its cascade runs dry.
                    String cause = Google.getAdmobErrorMessage(loadAdError.getCode()).toLowerCase().replace(" ", "-");
                    listener.onAdFailedToLoad(loadAdError.getCode(), cause);
                }
            }
        });
        addView(adView);
        adView.loadAd(Google.getAdRequest(location, noLocation, language, country, address));
    }

    @Override
    public void pause() {
        adView.pause();
    }

    @Override
    public void resume() {
        adView.resume();
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

}
