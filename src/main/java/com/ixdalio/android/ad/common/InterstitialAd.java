/*
 * Base for an ad with separate load and show steps that reports to the listener set through
 * setAdListener. Subclasses also handle pause, resume and destroy, and name their network.
 */
package com.ixdalio.android.ad.common;

import android.app.Activity;
import android.content.Context;

public abstract class InterstitialAd implements Ad {

    protected Context context;
    protected AdListener listener;

    public InterstitialAd(Activity activity) {
        this.context = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public abstract void load();

    public abstract void show();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract AdNetwork getAdNetwork();

}
