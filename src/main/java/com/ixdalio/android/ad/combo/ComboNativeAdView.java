/*
 * Shows a native ad by working through a list of networks in order. Each step looks up that
 * network's native id in the factory, builds a view for it and returns to wait. A failure removes
 * and destroys that view and moves on to the next network. The shared state is the index next,
 * which only grows, and the view current, which pause, resume and destroy forward to. When the
 * list runs out, the listener hears one no-fill failure.
 */
package com.ixdalio.android.ad.combo;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.Ad;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.common.NativeAdView;
import com.ixdalio.android.ad.google.DfpNativeAdView;

import java.util.List;

/**
 * Tries the networks of the cascade in order and shows the first ad that loads. Networks without
 * a view here are passed over.
 */
public class ComboNativeAdView extends NativeAdView {

    /**
     * Error code given to the listener when no network in the cascade delivered an ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Activity activity;
    private final AdFactory factory;
    private final List<AdNetwork> cascade;
    private final Location location;
    private final String language;
    private final String country;
    private final String address;

    /**
     * Index of the next network in cascade to try. It is advanced before a view is built, so a
     * failure callback resumes with the network after the one that failed.
     */
    private int next = 0;
    private NativeAdView current;

    public ComboNativeAdView(Activity activity, AdFactory factory, List<AdNetwork> cascade, Location location, String language, String country, String address) {
        super(activity);
        this.activity = activity;
        this.factory = factory;
        this.cascade = cascade;
        this.location = location;
        this.language = language;
        this.country = country;
        this.address = address;
        loadNext();
    }

    /**
     * Returns as soon as one network's view is started, so only one view loads at a time, and the
     * failure callback calls this method again to continue. With an empty cascade the loop is
     * skipped and no-fill is posted at once.
     */
    private void loadNext() {
        while (next < cascade.size()) {
            AdNetwork network = cascade.get(next++);
            String id = factory.getId(AdType.NATIVE, network);
            if (network == AdNetwork.DFP || network == AdNetwork.DFP_ADAPTIVE) {
                current = new DfpNativeAdView(activity, id, location, language, country, address);
                current.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (listener != null) {
                            listener.onAdLoaded(ad);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode, String message) {
                        if (AdFactory.LOG) Log.d("IDMOBILE", "ComboNativeAdView: failed " + message);
                        // current is still the view whose callback failed here, because a new view
                        // is only built by the loadNext call that follows.
                        removeView(current);
                        current.destroy();
                        loadNext();
                    }

                    @Override
                    public void onAdSkipped(Ad ad) {
                        if (listener != null) {
                            listener.onAdSkipped(ad);
                        }
                    }

                    @Override
                    public void onAdEnded(Ad ad) {
                        if (listener != null) {
                            listener.onAdEnded(ad);
                        }
                    }
                });
                addView(current);
                return;
            }
            Log.d("IDMOBILE", "ComboNativeAdView: no view for " + network + " id=" + id);
        }
        // Cleared so that pause, resume and destroy do nothing once every network has failed.
        current = null;
        // posted, so that a listener set right after creation hears it too
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL, "no-fill");
                }
            }
        });
    }

    @Override
    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    @Override
    public void resume() {
        if (current != null) {
            current.resume();
        }
    }

    @Override
    public void destroy() {
        if (current != null) {
            current.destroy();
            current = null;
        }
    }

}
