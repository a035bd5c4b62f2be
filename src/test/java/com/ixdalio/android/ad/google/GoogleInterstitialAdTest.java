/*
 * Robolectric tests of GoogleInterstitialAd. load() attaches a listener that records every
 * callback, calls load() and idles the main looper so posted callbacks arrive. The tests check the
 * callback order through show, click and dismiss, and the error reported for a malformed unit id.
 * They also check that a location appears in the logged request only when the stored privacy
 * settings allow it. ShadowLog messages serve as evidence for analytics events and request
 * contents.
 */
package com.ixdalio.android.ad.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.ixdalio.android.ad.common.Ad;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.util.PrivacyDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleInterstitialAdTest {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private GoogleInterstitialAd load(String adUnitId, Location location) {
        GoogleInterstitialAd ad = new GoogleInterstitialAd(activity, adUnitId, location);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                heard.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                heard.add("failed " + errorCode + " " + message);
            }

            @Override
            public void onAdSkipped(Ad ad) {
                heard.add("skipped");
            }

            @Override
            public void onAdEnded(Ad ad) {
                heard.add("ended");
            }
        });
        ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /**
     * Messages logged under one tag, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loadsShowsAndIsDismissed() {
        GoogleInterstitialAd ad = load(AD_UNIT_ID, null);
        ad.show();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Dismissing the dialog is expected to arrive as onAdSkipped, so "skipped" rather than
        // "ended" follows "loaded".
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "skipped"), heard);
        assertTrue(logged("ANALYTICS").containsAll(Arrays.asList("event: admob-interstitial-loading", "event: admob-interstitial-loaded",
                "event: admob-interstitial-showing", "event: admob-interstitial-shown", "event: admob-interstitial-clicked")));
    }

    @Test
    public void malformedIdFailsAsInvalidRequest() {
        GoogleInterstitialAd ad = load("not-an-ad-unit", null);
        // Calling show() after a failed load must not open a dialog; the null latest dialog below
        // checks this.
        ad.show();

        assertEquals(Arrays.asList("failed 1 invalid-request"), heard);
        assertTrue(logged("ANALYTICS").contains("event: admob-interstitial-failed-invalid-request"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("No fill", Google.getAdmobErrorMessage(3));
    }

    @Test
    public void locationIsSentOnlyWhenPrivacyAllowsIt() {
        Location location = new Location("test");
        List<Boolean> sent = new ArrayList<>();
        // Each pair is {USE_LOCATION value, or null for unset; OPT_OUT value}. The expected
        // results are sent, not sent, sent, not sent. So an unset USE_LOCATION follows the opt-out
        // flag, and an explicit USE_LOCATION decides even when the user has opted out.
        Object[][] choices = {{null, false}, {null, true}, {true, true}, {false, false}};
        for (Object[] choice : choices) {
            // clear() drops the USE_LOCATION left by the previous round, so each round starts from
            // the opt-out value alone.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().putBoolean(PrivacyDao.OPT_OUT, (Boolean) choice[1]).commit();
            if (choice[0] != null) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(PrivacyDao.USE_LOCATION, (Boolean) choice[0]).commit();
            }
            // Cleared so that entry 0 of the Ads log is this round's request and not one from an
            // earlier round.
            ShadowLog.clear();
            load(AD_UNIT_ID, location);
            // Location.toString begins with "Location[" and the provider name, so this match finds
            // the test location in the logged request.
            sent.add(logged("Ads").get(0).contains("location=Location[test"));
        }
        assertEquals(Arrays.asList(true, false, true, false), sent);
    }

}
