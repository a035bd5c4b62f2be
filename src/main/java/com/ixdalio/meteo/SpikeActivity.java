/*
 * Shows a single native ad and nothing else. It extends BaseActivity but answers every abstract
 * callback with a no-op, false, null, an empty string or an empty list. Only onCreate does real
 * work: it turns on ad logging, reads the ad ids from string resources, inflates the ad page
 * layout, and then adds one native ad view to its container.
 */
package com.ixdalio.meteo;

import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.ad.google.DfpNativeAdView;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.meteocommon.BaseActivity;
import com.ixdalio.meteocommon.menu.SearchInterface;
import com.ixdalio.meteocommon.model.Forecasts;
import com.ixdalio.meteocommon.model.MeteoAddress;

import java.util.Collections;
import java.util.List;

/**
 * Test activity that only shows a single native ad.
 */
public class SpikeActivity extends BaseActivity {

    public static final int PERMISSIONS_REQUEST_LOCATION = 29523;
    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOG is a static flag on AdFactory. Setting it here affects every ad created later in the
        // process, not just this screen's ad.
        AdFactory.LOG = true;
        Log.d("ADDEBUG", "R.string.admob_app_id: " + getString(R.string.dfp_ad_unit_id));
        String dfpId = getString(R.string.dfp_app_open_ad_id);
        // The content view must be set before the findViewById call below. Without it, the
        // ad_layout lookup finds nothing and addView fails.
        setContentView(com.ixdalio.meteocommon.R.layout.ad_page);
        // The ad unit id read from the dfp_app_open_ad_id resource is passed here, with null as
        // the third argument.
        DfpNativeAdView adView = new DfpNativeAdView(this, dfpId, null);

        // The red background shows the area the ad view takes up on screen.
        adView.setBackgroundColor(Color.RED);
        ViewGroup layout = findViewById(com.ixdalio.meteocommon.R.id.ad_layout);
        layout.addView(adView);
    }

    @Override
    public boolean userPaid() {
        return false;
    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public void launchPurchaseFlow(String sku) {

    }

    @Override
    public SearchInterface.Search getSearch() {
        return null;
    }

    @Override
    public void resetSearch() {

    }

    @Override
    public void onAddressChanged(MeteoAddress address) {

    }

    @Override
    public void onClickOnSearchButton(View view) {

    }

    @Override
    public void displayForecasts(Forecasts forecasts) {

    }

    @Override
    public void onTemperatureChanged() {

    }

    @Override
    public void onSpeedChanged() {

    }

    @Override
    public void onPressureChanged() {

    }

    @Override
    public void onLocaleChanged(String language) {

    }

    @Override
    public void onElevationChanged(int elevation) {

    }

    @Override
    public MeteoAddress getCurrentCity() {
        return null;
    }

    @Override
    public boolean onCancelProgressDialog() {
        return false;
    }

    @Override
    public void showHelpDialog(int resStringId) {

    }

    @Override
    public String getAppNameComplete() {
        return "";
    }

    @Override
    public List<MenuListItem> getGoogleMenuItems() {
        return Collections.emptyList();
    }

    @Override
    public List<MenuListItem> getSamsungMenuItems() {
        return Collections.emptyList();
    }

    @Override
    public List<MenuListItem> getAmazonMenuItems() {
        return Collections.emptyList();
    }

    @Override
    public List<MenuListItem> getHuaweiMenuItems() {
        return Collections.emptyList();
    }

    @Override
    public List<AdViewConfiguration> getAdmobExtraConfigurations() {
        return Collections.emptyList();
    }

    @Override
    public List<AdViewConfiguration> getLeadboltExtraConfigurations() {
        return Collections.emptyList();
    }

}
