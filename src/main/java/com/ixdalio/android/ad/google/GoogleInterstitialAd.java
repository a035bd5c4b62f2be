/*
 * Loads and shows a Google Mobile Ads interstitial behind the app's common InterstitialAd
 * interface. load() builds an ad request from the stored location and the user's privacy settings,
 * then waits for the SDK's asynchronous callbacks. A successful load stores the ad and tells the
 * inherited listener, and show() later displays that stored ad. Dismissal, a failed show, a failed
 * load and destroy() all clear the stored ad, so a new load() is needed before show() can display
 * anything again. Each stage is also reported to Analytics as an "admob-interstitial-…" event.
 */
package com.ixdalio.android.ad.google;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.InterstitialAd;
import com.ixdalio.android.analytics.Analytics;
import com.ixdalio.android.util.PrivacyDao;

import java.util.Locale;

public class GoogleInterstitialAd extends InterstitialAd {

    private String adUnitId = null;
    private Location location = null;
    /**
     * Holds the ad only between onAdLoaded and dismissal, a failed show or destroy(); show()
     * relies on it being null at any other time.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitial = null;

    /**
     * Keeps the unit id and location for load(); no request is made until load() is called.
     */
    public GoogleInterstitialAd(Activity activity, String adUnitId, Location location) {
        super(activity);
        if (AdFactory.LOG) {
            Log.i("IDMOBILE", "GoogleInterstitialAd.new: adUnitId=" + adUnitId);
        }
        this.adUnitId = adUnitId;
        this.location = location;
    }

    @Override
    public void load() {
        Log.d("CMWATWO","GoogleInterstitialAd.load()");

        // The explicit location preference wins; a null value means the user never chose, so the
        // opt-out flag decides instead.
        PrivacyDao privacyDao = new PrivacyDao(context);
        Boolean useLocation = privacyDao.getUseLocation();
        if (useLocation == null) {
            // fall back to the opt-out setting
            useLocation = privacyDao.getOptOut() == false;
        }
        // Passes the negation of useLocation, so the second argument is true when location must
        // not be used.
        AdRequest request = Google.getAdRequest(location, useLocation == false);
        // The SDK loads asynchronously, so this call returns before either callback below runs.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitId, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The ad is stored before the listener is told, so a listener that calls
                        // show() from onAdLoaded finds it ready.
                        interstitial = interstitialAd;
                        if (AdFactory.LOG) {
                            Log.i("IDMOBILE", "GoogleInterstitialAd.load.onAdLoaded: listener=" + listener);
                        }
                        Analytics.getInstance(context).onEvent("admob-interstitial-loaded");
                        if (listener != null) {
                            listener.onAdLoaded(GoogleInterstitialAd.this);
                        }
                        // These callbacks cover only the display phase of this particular loaded
                        // ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (AdFactory.LOG) {
                                    Log.i("IDMOBILE", "GoogleInterstitialAd.onAdDismissedFullScreenContent");
                                }
                                // Clearing the ad here means dismissal ends its use, and the
                                // listener hears about the dismissal as onAdSkipped.
                                interstitial = null;
                                if (listener != null) {
                                    listener.onAdSkipped(GoogleInterstitialAd.this);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (AdFactory.LOG) {
                                    Log.e("IDMOBILE", "GoogleInterstitialAd.onAdFailedToShowFullScreenContent: adError=" + adError);
                                }
                                // A failed show is sent to the listener through the same
                                // onAdFailedToLoad path and cause format as a load failure.
                                interstitial = null;
                                int errorCode = adError.getCode();
                                // Turns the readable message into an event suffix, so a message
                                // like "Network Error" becomes "network-error".
                                String cause = Google.getAdmobErrorMessage(errorCode).toLowerCase().replace(" ", "-");
                                if (AdFactory.LOG) {
                                    Log.d("IDMOBILE", "GoogleInterstitialAd.onAdFailedToShowFullScreenContent: cause=" + cause);
                                }
                                Analytics.getInstance(context).onEvent("admob-interstitial-failed-" + cause);
                                if (listener != null) {
                                    listener.onAdFailedToLoad(errorCode, cause);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                if (AdFactory.LOG) {
                                    Log.i("IDMOBILE", "GoogleInterstitialAd.onAdShowedFullScreenContent");
                                }
                                Analytics.getInstance(context).onEvent("admob-interstitial-shown");
                            }

                            @Override
                            public void onAdImpression() {
                                if (AdFactory.LOG) {
                                    Log.i("IDMOBILE", "GoogleInterstitialAd.onAdImpression");
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                if (AdFactory.LOG) {
                                    Log.i("IDMOBILE", "GoogleInterstitialAd.onAdClicked");
                                }
                                Analytics.getInstance(context).onEvent("admob-interstitial-clicked");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (AdFactory.LOG) {
                            Log.e("IDMOBILE", "GoogleInterstitialAd.onAdFailedToLoad: loadAdError=" + loadAdError);
                        }
                        interstitial = null;
                        // This detailed string only feeds the log below; analytics and the
                        // listener get the shorter cause.
                        String error =
                                String.format(Locale.ENGLISH,
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        if (AdFactory.LOG) {
                            Log.d("IDMOBILE", "GoogleInterstitialAd.onAdFailedToLoad: error=" + error);
                        }
                        int errorCode = loadAdError.getCode();
                        String cause = Google.getAdmobErrorMessage(errorCode).toLowerCase().replace(" ", "-");
                        if (AdFactory.LOG) {
                            Log.d("IDMOBILE", "GoogleInterstitialAd.onAdFailedToLoad: cause=" + cause);
                        }
                        Analytics.getInstance(context).onEvent("admob-interstitial-failed-" + cause);
                        if (listener != null) {
                            listener.onAdFailedToLoad(errorCode, cause);
                        }
                    }
                }
        );
        // Logged as soon as the request has been issued, before the result is known.
        Analytics.getInstance(context).onEvent("admob-interstitial-loading");
    }

    @Override
    public void show() {
        if (AdFactory.LOG) {
            Log.i("IDMOBILE", "GoogleInterstitialAd.show");
        }
        // Without a loaded ad the call only logs, so callers must wait for onAdLoaded first;
        // context is cast because the SDK needs the Activity passed to the constructor.
        if (interstitial != null) {
            interstitial.show((Activity) context);
            Analytics.getInstance(context).onEvent("admob-interstitial-showing");
        } else {
            if (AdFactory.LOG) {
                Log.e("IDMOBILE", "GoogleInterstitialAd.show: not ready");
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Only drops the loaded ad; a later show() does nothing until load() succeeds again.
     */
    @Override
    public void destroy() {
        interstitial = null;
    }

    @Override
    public AdNetwork getAdNetwork() {
        return AdNetwork.ADMOB;
    }
}
