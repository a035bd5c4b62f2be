/*
 * Robolectric tests of ComboNativeAdView's network cascade. Each test fills a factory with an
 * Amazon id, a malformed DFP id and one more network, and builds the combo view from the factory's
 * NATIVE networks. It then idles the main looper and checks the recorded listener events and the
 * views left inside the combo view.
 */
package com.ixdalio.android.ad.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.Ad;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.google.DfpNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComboNativeAdViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener events in arrival order. JUnit makes a new instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private ComboNativeAdView load(AdNetwork network, String id) {
        AdFactory factory = new AdFactory();
        factory.addId(AdType.NATIVE, AdNetwork.AMAZON, "amazon-app-key");
        factory.addId(AdType.NATIVE, AdNetwork.DFP, "malformed");
        factory.addId(AdType.NATIVE, network, id);
        // The cascade comes from the factory's own NATIVE list, so every id added above takes part
        // in it.
        ComboNativeAdView view = new ComboNativeAdView(activity, factory, factory.getNetworks(AdType.NATIVE), null, "no_NO", "NO", null);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                heard.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                heard.add("failed " + message);
            }

            @Override
            public void onAdSkipped(Ad ad) {
            }

            @Override
            public void onAdEnded(Ad ad) {
            }
        });
        // Runs every task queued on the main looper, so callbacks posted during loading reach the
        // listener before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void passesOverNetworksThatHaveNoViewOrFailToTheNext() {
        // A single "loaded" event and no failure messages mean that networks which give no view or
        // fail are skipped without being reported.
        ComboNativeAdView view = load(AdNetwork.DFP_ADAPTIVE, "ca-app-pub-0000000000000000/0000000002");

        assertEquals(Arrays.asList("loaded"), heard);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof DfpNativeAdView);
    }

    @Test
    public void reportsFailureWhenNoNetworkLoads() {
        ComboNativeAdView view = load(AdNetwork.TEADS, "teads-placement");

        // Exactly one event is expected: one no-fill failure for the whole cascade rather than one
        // for each failed network, and no child view is kept.
        assertEquals(Arrays.asList("failed no-fill"), heard);
        assertEquals(0, view.getChildCount());
    }

}
