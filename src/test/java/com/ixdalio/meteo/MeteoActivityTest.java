/*
 * Robolectric tests of MeteoActivity and SpikeActivity: the title and Config constants at launch,
 * an options menu of eight items that open store pages and a developer link, and a spike screen
 * that holds one red DFP native ad.
 */
package com.ixdalio.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalio.android.ad.google.DfpNativeAdView;
import com.ixdalio.meteocommon.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MeteoActivityTest {

    @Test
    public void startsWithTitleAndConfig() {
        MeteoActivity activity = Robolectric.buildActivity(MeteoActivity.class).setup().get();

        assertEquals(activity.getString(R.string.app_name_complete), activity.getTitle().toString());
        assertEquals("forecast-api.example", Config.METEO_HOSTNAME);
        assertEquals("NO", Config.COUNTRY_ISO2);
        assertEquals("no_NO", Config.DEFAULT_LANGUAGE);
    }

    @Test
    public void otherAppsMenuOpensStorePagesAndUrl() {
        MeteoActivity activity = Robolectric.buildActivity(MeteoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Menu menu = new RoboMenu(activity);
        // A RoboMenu collects the items the activity adds, so count, titles and icons can be read
        // without an action bar.
        activity.onCreateOptionsMenu(menu);

        assertEquals(8, menu.size());
        assertEquals(activity.getString(com.ixdalio.android.R.string.horoscope), menu.getItem(0).getTitle().toString());
        assertNotNull(menu.getItem(7).getIcon());

        activity.onOptionsItemSelected(menu.getItem(0));
        // getNextStartedActivity removes the intent it returns, so each selection's intent is read
        // once, in order.
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first item opens the store app through a market: URI for that package.
        assertEquals("market://details?id=com.ixdalio.horoscope", store.getDataString());
        activity.onOptionsItemSelected(menu.getItem(7));
        // The last item opens a web URL rather than a market: URI.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void spikeShowsOneDfpAdOnRed() {
        SpikeActivity activity = Robolectric.buildActivity(SpikeActivity.class).setup().get();
        ViewGroup layout = activity.findViewById(com.ixdalio.meteocommon.R.id.ad_layout);

        View adView = layout.getChildAt(0);
        assertEquals(1, layout.getChildCount());
        assertTrue(adView instanceof DfpNativeAdView);
        // The cast expects the ad view's background to be a plain ColorDrawable, here red.
        assertEquals(Color.RED, ((ColorDrawable) adView.getBackground()).getColor());
    }

}
