/*
 * Abstract activity that sets out what the activities built on it must answer. This covers whether
 * the user paid, banner visibility, purchases and search, and the current city and its changes. It
 * also covers forecast display, unit, locale and elevation changes, help, the full app name, the
 * menu item lists for each store, and extra ad configurations for each network. MainActivity fills
 * these in, and other code can reach them through a BaseActivity reference.
 */
package com.ixdalio.meteocommon;

import android.app.Activity;
import android.view.View;

import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.meteocommon.menu.SearchInterface;
import com.ixdalio.meteocommon.model.Forecasts;
import com.ixdalio.meteocommon.model.MeteoAddress;

import java.util.List;

public abstract class BaseActivity extends Activity {

    /**
     * MainActivity answers true when any one of its configured skus is paid.
     */
    public abstract boolean userPaid();

    public abstract void hideBanner();

    public abstract void showBanner();

    public abstract void launchPurchaseFlow(String sku);

    public abstract SearchInterface.Search getSearch();

    public abstract void resetSearch();

    public abstract void onAddressChanged(MeteoAddress address);

    public abstract void onClickOnSearchButton(View view);

    public abstract void displayForecasts(Forecasts forecasts);

    public abstract void onTemperatureChanged();

    public abstract void onSpeedChanged();

    public abstract void onPressureChanged();

    public abstract void onLocaleChanged(String language);

    public abstract void onElevationChanged(int elevation);

    /**
     * May be null when no city is stored, as MainActivity reads it from AddressDao.
     */
    public abstract MeteoAddress getCurrentCity();

    public abstract boolean onCancelProgressDialog();

    public abstract void showHelpDialog(int resStringId);

    public abstract String getAppNameComplete();

    public abstract List<MenuListItem> getGoogleMenuItems();

    public abstract List<MenuListItem> getSamsungMenuItems();

    public abstract List<MenuListItem> getAmazonMenuItems();

    public abstract List<MenuListItem> getHuaweiMenuItems();

    public abstract List<AdViewConfiguration> getAdmobExtraConfigurations();

    public abstract List<AdViewConfiguration> getLeadboltExtraConfigurations();

}
