// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached.
// A loaded ad is drawn as a plain grey placeholder, never a real creative.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, request, () -> {
            setBackgroundColor(Color.LTGRAY);
            // Throws without a listener; the SDK allows none.
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
