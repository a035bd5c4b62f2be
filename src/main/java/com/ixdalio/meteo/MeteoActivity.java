/*
 * Configures the shared main activity for the Norwegian forecast app. A static initializer writes
 * the country settings into Config when the class is loaded. The overrides then supply the full
 * app name, the cross-promotion menu, and the extra ad configurations that the base class asks
 * for.
 */
package com.ixdalio.meteo;

import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.meteocommon.Config;
import com.ixdalio.meteocommon.MainActivity;
import com.ixdalio.meteocommon.menu.AppItem;
import com.ixdalio.meteocommon.menu.UrlItem;
import com.ixdalio.meteocommon.util.AdUtil;

import java.util.ArrayList;
import java.util.List;

public class MeteoActivity extends MainActivity {

    static {
        // These are static fields written during class initialization, which runs before any
        // MeteoActivity is constructed. Base-class code in an instance therefore reads these
        // values. The writes change Config for the whole process, not just this activity.
        Config.METEO_HOSTNAME = "forecast-api.example";
        Config.COUNTRY_ISO2 = "NO";
        Config.DEFAULT_LANGUAGE = "no_NO";
    }

    @Override
    public String getAppNameComplete() {
        return getString(R.string.app_name_complete);
    }

    @Override
    public List<MenuListItem> getGoogleMenuItems() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        List<MenuListItem> menuItems = new ArrayList<MenuListItem>();

        // Each AppItem takes the activity, an icon resource, a title string resource, a target
        // package name and a trailing 0. The items stay in the order they are added.
        menuItems.add(new AppItem(this, com.ixdalio.meteocommon.R.drawable.ic_app_horo, com.ixdalio.android.R.string.horoscope, "com.ixdalio.horoscope", 0));
        menuItems.add(new AppItem(this, com.ixdalio.meteocommon.R.drawable.ic_app_ellehoroscope, com.ixdalio.android.R.string.ellehoroscope, "com.ixdalio.ellehoroscope", 0));
        menuItems.add(new AppItem(this, com.ixdalio.meteocommon.R.drawable.ic_app_dailyhoroscope, com.ixdalio.android.R.string.dailyhoroscope, "com.ixdalio.horoscopepremium", 0));
        menuItems.add(new AppItem(this, com.ixdalio.android.R.drawable.ic_app_meteo_se, com.ixdalio.android.R.string.sweden_meteo, "com.ixdalio.swedenmeteo", 0));
        menuItems.add(new AppItem(this, com.ixdalio.android.R.drawable.ic_app_meteo_da, com.ixdalio.android.R.string.denmark_meteo, "com.ixdalio.denmarkmeteo", 0));
        menuItems.add(new AppItem(this, com.ixdalio.android.R.drawable.ic_app_meteo_de, com.ixdalio.android.R.string.deutschland_meteo, "com.ixdalio.deutschlandmeteo", 0));
        menuItems.add(new AppItem(this, com.ixdalio.android.R.drawable.ic_app_meteo_nl, com.ixdalio.android.R.string.netherlands_meteo, "com.ixdalio.netherlandsmeteo", 0));
        // The last entry is a UrlItem, so it holds a store web address instead of a package name.
        menuItems.add(new UrlItem(this, com.ixdalio.meteocommon.R.drawable.ic_app_ourapps, com.ixdalio.android.R.string.all_apps, "https://play.google.com/store/apps/developer?id=Example+Developer"));

        return menuItems;
    }

    @Override
    public List<AdViewConfiguration> getAdmobExtraConfigurations() {
        List<AdViewConfiguration> configurations = new ArrayList<AdViewConfiguration>();

        // Each configuration pairs an ad unit id with two integer arguments, whose meaning is set
        // by AdViewConfiguration.
        configurations.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000001", 1280, 560));
        configurations.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000002", 260, 380));
        configurations.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000003", 600, 836));

        return configurations;
    }

    @Override
    public List<AdViewConfiguration> getLeadboltExtraConfigurations() {

        // Passes the application context rather than the activity to AdUtil.
        return AdUtil.getLeadboltConfigurations(getApplicationContext());
    }

}
