/*
 * Robolectric tests of the pager's native ad pages and of AdViewManager, each test starting from a
 * set-up MeteoActivity with its main looper idled. They check that ad pages show the manager's
 * swipe views and that paging resumes the view being shown and pauses the one being left. They
 * also check that a page without a listener keeps its buttons hidden, how positions map to id
 * slots, that an address change reaches the next ad request, and the base network cascade.
 */
package com.ixdalio.meteocommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.common.NativeAdView;
import com.ixdalio.meteo.MeteoActivity;
import com.ixdalio.meteocommon.model.MeteoAddress;
import com.ixdalio.meteocommon.util.AdUtil;
import com.ixdalio.meteocommon.views.Pager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdPageTest {

    private MeteoActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MeteoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup shownAdLayout() {
        // Returns the first ad_layout found under the pager; the tests rely on it belonging to the
        // page currently shown.
        return activity.pager.findViewById(R.id.ad_layout);
    }

    private static boolean logged(String text) {
        // Searches messages logged under every tag for the substring.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void adPagesShowLoadedAdsAndMoveThePager() {
        NativeAdView ad = activity.adViewManager.getSwipeAdView(Pager.NATIVE_AD_POSITION, -1);
        assertSame(ad, shownAdLayout().getChildAt(0));
        ViewGroup dfp = (ViewGroup) ad.getChildAt(0);
        assertEquals(Color.LTGRAY, ((ColorDrawable) dfp.getChildAt(0).getBackground()).getColor());

        CountingAdView second = new CountingAdView(activity);
        // Registered before paging, so the page built for the second ad position shows this view.
        activity.adViewManager.setSwipeAdView(second, Pager.NATIVE_AD2_POSITION, -2);
        activity.pager.findViewById(R.id.next_button).performClick();
        assertEquals(Pager.NATIVE_AD2_POSITION, activity.pager.getCurrentItem());
        assertSame(second, shownAdLayout().getChildAt(0));
        // One resume when its page becomes current; the previous button later gives exactly one
        // pause.
        assertEquals(1, second.resumed);

        activity.pager.findViewById(R.id.previous_button).performClick();
        assertEquals(Pager.NATIVE_AD_POSITION, activity.pager.getCurrentItem());
        assertEquals(1, second.paused);
    }

    @Test
    public void aPageWithoutListenerKeepsItsButtonsHidden() {
        // Built outside the pager with no listener set; the buttons must stay hidden both before
        // and after the ad loads.
        NativeAdPage page = new NativeAdPage(activity, new AdViewManager(activity, 0, 1), 0);
        View root = page.onCreateView(LayoutInflater.from(activity), null, Pager.NATIVE_AD_POSITION, -1, true);
        assertEquals(View.GONE, root.findViewById(R.id.buttons_layout).getVisibility());

        shadowOf(Looper.getMainLooper()).idle(); // the ad loads
        assertEquals(View.GONE, root.findViewById(R.id.buttons_layout).getVisibility());
    }

    @Test
    public void slotsFollowAdPositionsAndOtherPagesFallBackToSlotZero() {
        AdViewManager manager = new AdViewManager(activity, 0, 1);
        manager.setNativeIds(AdNetwork.FACEBOOK, "facebook-slot0", "facebook-slot1");
        // Cleared so that the two "no view" messages can only come from the two calls below.
        ShadowLog.clear();
        NativeAdView first = manager.getNewNativeAdView(Pager.NATIVE_AD_POSITION, -1);
        manager.getNewNativeAdView(Pager.NATIVE_AD2_POSITION, -2);
        // The logged ids show that the first ad position uses slot 0 and the second uses slot 1.
        assertTrue(logged("no view for FACEBOOK id=facebook-slot0"));
        assertTrue(logged("no view for FACEBOOK id=facebook-slot1"));

        manager.setSwipeAdView(first, Pager.NATIVE_AD_POSITION, -1);
        // Position 5 is not an ad position, so both lookups are expected to return the view stored
        // for slot zero.
        assertSame(first, manager.getSwipeAdView(5, 3));
        assertSame(first, manager.getSwipeAdView(5, -3));
    }

    @Test
    public void addressChangeReachesTheNextAdRequest() {
        // Both log checks below expect the city as a keyword after language and country, and a
        // Location with provider "city" whose first coordinate is 59.91.
        activity.onAddressChanged(new MeteoAddress("NO", "Oslo", 59.91, 10.75));
        ShadowLog.clear();
        // Paging forward makes a new ad request, which is logged with the updated keywords and
        // location.
        activity.pager.findViewById(R.id.next_button).performClick();

        assertTrue(logged("keywords=[no_NO, NO, Oslo]"));
        assertTrue(logged("Location[city 59.91"));
        assertEquals("Oslo", activity.getCurrentCity().getAdministrativeAddress());
    }

    @Test
    public void baseCascadeKeepsTheFactoryOrderWithLeadboltConfigurations() {
        AdFactory factory = AdViewManager.getNewBaseNativeFactory(activity, activity.getAdmobExtraConfigurations(), activity.getLeadboltExtraConfigurations());

        // Expected cascade for slot 0, in the order the factory was filled.
        assertEquals(Arrays.asList(AdNetwork.AMAZON, AdNetwork.MOBFOX, AdNetwork.INMOBI, AdNetwork.LEADBOLT, AdNetwork.SMAATO,
                AdNetwork.ADINCUBE, AdNetwork.ADMOB, AdNetwork.ADMOB_ADAPTIVE, AdNetwork.TEADS), AdUtil.getAdCascade(activity, 0, AdType.NATIVE, factory));
        assertEquals(activity.getString(R.string.leadbolt_api_key), factory.getId(AdType.NATIVE, AdNetwork.LEADBOLT));
        // Entry 3 of the Leadbolt configurations must be 320 by 568.
        assertEquals(320, activity.getLeadboltExtraConfigurations().get(3).getWidth());
        assertEquals(568, activity.getLeadboltExtraConfigurations().get(3).getHeight());
    }

    /**
     * NativeAdView that only counts pause and resume calls, so the pager's lifecycle calls can be
     * checked without a real ad.
     */
    private static class CountingAdView extends NativeAdView {

        int resumed;
        int paused;

        CountingAdView(MeteoActivity activity) {
            super(activity);
        }

        @Override
        public void pause() {
            paused++;
        }

        @Override
        public void resume() {
            resumed++;
        }

        @Override
        public void destroy() {
        }
    }

}
