/*
 * Ad helpers: one builds a list of sized ad configurations from string resources, the other gives
 * the network order for an ad place.
 */
package com.ixdalio.meteocommon.util;

import android.app.Activity;
import android.content.Context;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.meteocommon.R;

import java.util.ArrayList;
import java.util.List;

public class AdUtil {

    /**
     * Each row holds a string resource id for the section id, then the width and the height. The
     * result keeps the row order.
     */
    private static final int[][] LEADBOLT_SWIPE_SECTIONS = {
            {R.string.leadbolt_swipe_1024x768_section_id, 1024, 768},
            {R.string.leadbolt_swipe_300x250_section_id, 300, 250},
            {R.string.leadbolt_swipe_320x480_section_id, 320, 480},
            {R.string.leadbolt_swipe_320x568_section_id, 320, 568},
            {R.string.leadbolt_swipe_480x320_section_id, 480, 320},
            {R.string.leadbolt_swipe_568x320_section_id, 568, 320},
            {R.string.leadbolt_swipe_768x1024_section_id, 768, 1024},
    };

    public static List<AdViewConfiguration> getLeadboltConfigurations(Context context) {
        List<AdViewConfiguration> configurations = new ArrayList<>();
        for (int[] section : LEADBOLT_SWIPE_SECTIONS) {
            // For example, the second row yields a configuration with that row's string, width 300
            // and height 250.
            configurations.add(new AdViewConfiguration(context.getString(section[0]), section[1], section[2]));
        }
        return configurations;
    }

    /**
     * @return the networks to try for an ad place, in order: those the factory holds an id for.
     */
    public static List<AdNetwork> getAdCascade(Activity activity, int adPlace, AdType adType, AdFactory factory) {
        // The cascade depends only on adType and the factory, so every ad place gets the networks
        // in the order their ids were added.
        return factory.getNetworks(adType);
    }

}
