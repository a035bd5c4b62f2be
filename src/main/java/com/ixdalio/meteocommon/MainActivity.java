/*
 * Main screen shared by the apps. onCreate sets the title, gathers the in-app and subscription
 * skus and starts billing. It then builds an AdViewManager for two ad places and a Pager holding
 * two native ad pages. Resume, pause and destroy are forwarded to the ad manager, and destroy also
 * releases billing. The options menu comes from getGoogleMenuItems, with each item's list index as
 * its menu id. Changing the city stores it and hands it to the ad manager, and most other
 * BaseActivity hooks are empty here.
 */
package com.ixdalio.meteocommon;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixdalio.android.billing.Billing;
import com.ixdalio.android.billing.BillingListener;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.meteocommon.dao.AddressDao;
import com.ixdalio.meteocommon.menu.SearchInterface;
import com.ixdalio.meteocommon.model.Forecasts;
import com.ixdalio.meteocommon.model.MeteoAddress;
import com.ixdalio.meteocommon.views.Pager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: the app's title, the other apps menu and the pager of ad pages.
 */
public abstract class MainActivity extends BaseActivity implements NativeAdPage.NativeAdPageListerner, BillingListener {

    /**
     * Ad place numbers passed to AdViewManager.
     */
    private static final int AD_PLACE_SWIPE = 0;
    private static final int AD_PLACE_SWIPE2 = 1;

    protected AdViewManager adViewManager;
    protected Pager pager;
    protected Billing billing;
    private List<MenuListItem> menuItems;
    /**
     * Holds all skus of both kinds, and userPaid checks each one, so a single purchase counts as
     * paid.
     */
    private final List<String> skus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getAppNameComplete());

        // Kept as two lists for billing setup, and merged into skus for userPaid.
        List<String> inappSkus = Arrays.asList(getResources().getStringArray(R.array.billing_inapp_skus));
        List<String> subsSkus = Arrays.asList(getResources().getStringArray(R.array.billing_subs_skus));
        skus.addAll(inappSkus);
        skus.addAll(subsSkus);
        billing = new Billing(this);
        billing.setup(this, inappSkus, subsSkus, this);

        adViewManager = new AdViewManager(this, AD_PLACE_SWIPE, AD_PLACE_SWIPE2);
        // The stored city, possibly null, reaches the ad manager before the first addPage. That
        // call already builds the first page's view, because the pager shows position 0 as soon as
        // it holds a page.
        adViewManager.setAddress(getCurrentCity());
        pager = new Pager(this);
        // pages are added in position order: NATIVE_AD_POSITION, then NATIVE_AD2_POSITION
        pager.addPage(new NativeAdPage(this, adViewManager, 0, this), -1);
        pager.addPage(new NativeAdPage(this, adViewManager, 0, this), -2);
        setContentView(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adViewManager.resume();
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, the mirror of onResume, which resumes them after
        // super.onResume.
        adViewManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adViewManager.destroy();
        billing.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept in menuItems so that onOptionsItemSelected can map an item id back to its entry.
        menuItems = getGoogleMenuItems();
        for (int i = 0; i < menuItems.size(); i++) {
            // Id and order are both the index i: the third item gets id 2 and is found again with
            // menuItems.get(2).
            menu.add(Menu.NONE, i, i, menuItems.get(i).getTitle()).setIcon(menuItems.get(i).getIcon());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuItems.get(item.getItemId()).onClick();
        return true;
    }

    @Override
    public void onClickOnPrevious() {
        // Pager ignores positions out of range, so Previous on page 0 (0 - 1 = -1) and Next on the
        // last page do nothing.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onClickOnNext() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onPurchase(String sku) {
    }

    @Override
    public void onBillingSetup(List<String> paidSkus) {
    }

    @Override
    public boolean userPaid() {
        for (String sku : skus) {
            if (billing.hasPaid(sku)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void launchPurchaseFlow(String sku) {
        billing.purchase(this, sku);
    }

    @Override
    public MeteoAddress getCurrentCity() {
        // A fresh AddressDao reads the default preferences on each call, and the result is null
        // when no city was ever stored.
        return new AddressDao(this).getCurrentCity();
    }

    @Override
    public void onAddressChanged(MeteoAddress address) {
        // Stored first, so a later getCurrentCity returns this city, then passed on to the ad
        // manager.
        new AddressDao(this).setCurrentCity(address);
        adViewManager.setAddress(address);
    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public SearchInterface.Search getSearch() {
        return null;
    }

    @Override
    public void resetSearch() {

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
    public boolean onCancelProgressDialog() {
        return false;
    }

    @Override
    public void showHelpDialog(int resStringId) {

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

}
