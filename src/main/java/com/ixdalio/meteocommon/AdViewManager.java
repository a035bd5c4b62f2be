/*
 * Holds and builds the native ad views for the two ad slots of a swiping pager, mapping each pager
 * position to slot 0 or slot 1 through getAdIndex. getNewNativeAdView assembles an AdFactory from
 * shared base ids plus per-slot Facebook, AdMob advanced and DFP ids. It then asks AdUtil for the
 * network cascade of the slot's ad place and wraps both in a ComboNativeAdView. Callers store the
 * result with setSwipeAdView so later lookups, pauses and resumes reach it. setNativeIds and
 * setAddress must run before a view is built to affect it, and destroy releases both cached views
 * and clears the activity, address and ids.
 */
package com.ixdalio.meteocommon;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.combo.ComboNativeAdView;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.AdType;
import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.ad.common.NativeAdView;
import com.ixdalio.meteocommon.dao.AdDao;
import com.ixdalio.meteocommon.dao.AddressDao;
import com.ixdalio.meteocommon.model.MeteoAddress;
import com.ixdalio.meteocommon.util.AdUtil;
import com.ixdalio.meteocommon.util.MeteoUtil;
import com.ixdalio.meteocommon.views.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewManager {

    private static final boolean LOG = true;

    /**
     * Ad places passed to AdUtil.getAdCascade: adPlace1 for slot 0 and adPlace2 for slot 1.
     */
    private final int adPlace1;
    private final int adPlace2;

    private BaseActivity activity;

    /**
     * Cached view for slot 0 and for slot 1; each is null until setSwipeAdView stores one, and
     * again after destroy.
     */
    private NativeAdView swipeAdView1;
    private NativeAdView swipeAdView2;

    private MeteoAddress address;
    /**
     * Per-network id pairs from setNativeIds, indexed by slot; stays null until the first call,
     * and resource ids are used in its place.
     */
    private Map<AdNetwork, String[]> ids;


    public AdViewManager(BaseActivity activity, int adPlace1, int adPlace2) {
        if (LOG) Log.d("IDMOBILE", "AdViewManager.new");
        this.activity = activity;
        this.adPlace1 = adPlace1;
        this.adPlace2 = adPlace2;
    }

    /**
     * Stores the view in the slot chosen by getAdIndex, replacing whatever was cached there.
     */
    public void setSwipeAdView(NativeAdView adView, int elmtPosition, int id) {
        int adIndex = getAdIndex(elmtPosition, id);
        if (adIndex == 0) {
            swipeAdView1 = adView;
        } else {
            swipeAdView2 = adView;
        }
    }

    /**
     * Returns null while the slot has no cached view; NativeAdPage creates and stores one in that
     * case.
     */
    public NativeAdView getSwipeAdView(int elmtPosition, int id) {
        int adIndex = getAdIndex(elmtPosition, id);
        if (adIndex == 0) {
            return swipeAdView1;
        }
        return swipeAdView2;
    }

    /**
     * Pause and resume by position touch only that position's slot, and do nothing while the slot
     * is empty.
     */
    public void pause(int elmtPosition, int id) {
        if (getSwipeAdView(elmtPosition, id) != null) {
            getSwipeAdView(elmtPosition, id).pause();
        }
    }

    public void resume(int elmtPosition, int id) {
        if (getSwipeAdView(elmtPosition, id) != null) {
            getSwipeAdView(elmtPosition, id).resume();
        }
    }

    /**
     * Pauses both slots at once, skipping empty ones.
     */
    public void pause() {
        if (swipeAdView1 != null) {
            swipeAdView1.pause();
        }

        if (swipeAdView2 != null) {
            swipeAdView2.pause();
        }
    }

    public void resume() {
        if (swipeAdView1 != null) {
            swipeAdView1.resume();
        }

        if (swipeAdView2 != null) {
            swipeAdView2.resume();
        }
    }

    /**
     * Destroys and forgets both views, then drops the activity, address and ids;
     * getNewNativeAdView reads the activity, so destroy has to be the last call on this manager.
     */
    public void destroy() {
        if (LOG) Log.d("IDMOBILE", "AdViewManager.destroy");
        if (swipeAdView1 != null) {
            swipeAdView1.destroy();
            swipeAdView1 = null;
        }

        if (swipeAdView2 != null) {
            swipeAdView2.destroy();
            swipeAdView2 = null;
        }

        activity = null;
        address = null;
        ids = null;
    }

    /**
     * Same as the three-argument form, with no listener attached.
     */
    public NativeAdView getNewNativeAdView(int elmtPosition, int id) {
        return getNewNativeAdView(elmtPosition, id, null);
    }

    /**
     * Builds a fresh view that is not yet cached; the caller passes it to setSwipeAdView so pause,
     * resume and destroy can reach it.
     */
    public NativeAdView getNewNativeAdView(int elmtPosition, int id, AdListener listener) {
        int adIndex = getAdIndex(elmtPosition, id);
        // Example: position NATIVE_AD2_POSITION with a negative id gives adIndex 1, so the cascade
        // uses adPlace2 and the factory takes the second id of every setNativeIds pair.
        int adPlace = adPlace1;
        if (adIndex == 1) {
            adPlace = adPlace2;
        }

        if (LOG) Log.d("IDMOBILE", "AdViewManager.getNewNativeAdView: pos=" + elmtPosition + " id=" + id + " adIndex=" + adIndex + " adPlace=" + adPlace);

        AdDao adDao = new AdDao(activity);
        // The location sent with the ad comes from the current city stored through AddressDao.
        Location location = adDao.getLocationForAd(new AddressDao(activity).getCurrentCity());

        int backgroundColor = activity.getResources().getColor(R.color.native_ad_background);
        AdFactory adFactory = getNewNativeFactoryForSwipe(activity, activity.getAdmobExtraConfigurations(), activity.getLeadboltExtraConfigurations(), adIndex);
        List<AdNetwork> cascade = AdUtil.getAdCascade(activity, adPlace, AdType.NATIVE, adFactory);
        String language = MeteoUtil.getLanguage(activity);
        String country = null;
        String address = null;
        // Country and administrative address are sent only when setAddress gave an address;
        // otherwise both stay null.
        if (this.address != null) {
            country = this.address.getCountryISO2();
            address = this.address.getAdministrativeAddress();
        }
        adFactory.setFacebookNativeLayoutResourceId(R.layout.layout_facebook_native_ad_centered);
        ComboNativeAdView adView = new ComboNativeAdView(activity, adFactory, cascade, location, language, country, address);
        adView.setBackgroundColor(backgroundColor);

        if (listener != null) {
            adView.setAdListener(listener);
        }

        return adView;
    }

    /**
     * Maps a pager position to slot 0 or 1. A non-negative id marks a page that is not an ad, and
     * positions other than the two ad positions also fall back to slot 0 after logging an error,
     * so every input yields index 0 or 1, valid for the two-element id arrays.
     */
    private int getAdIndex(int position, int id) {
        if (id >= 0) {
            if (LOG) Log.e("IDMOBILE", "AdViewManager.getAdIndex: not an ad page, pos=" + position + " id=" + id);
            return 0; // arbitrary
        }
        if (position == Pager.NATIVE_AD_POSITION) {
            return 0;
        } else if (position == Pager.NATIVE_AD2_POSITION) {
            return 1;
        } else {
            if (LOG) Log.e("IDMOBILE", "AdViewManager.getAdIndex: not an ad page position, pos=" + position + " id=" + id);
            return 0; // arbitrary
        }
    }

    /**
     * Stores the pair under the network, replacing any earlier pair for it; id1 serves slot 0 and
     * id2 slot 1. Only the FACEBOOK and ADMOB_ADVANCED pairs are read, in
     * getNewNativeFactoryForSwipe.
     */
    public void setNativeIds(AdNetwork adNetwork, String id1, String id2) {
        if (LOG) Log.d("IDMOBILE", "AdViewManager.setNativeIds: network=" + adNetwork + " id1=" + id1 + " id2=" + id2);
        if (this.ids == null) {
            ids = new HashMap<>();
        }
        ids.put(adNetwork, new String[] {id1, id2});
    }

    private AdFactory getNewNativeFactoryForSwipe(Context context, List<AdViewConfiguration> admobExtraConfigurations, List<AdViewConfiguration> leadboltExtraConfigurations, int adIndex) {
        if (LOG) Log.d("IDMOBILE", "AdViewManager.getNewNativeFactoryForSwipe: adIndex=" + adIndex);
        AdFactory factory = getNewBaseNativeFactory(context, admobExtraConfigurations, leadboltExtraConfigurations);

        // Uses the resource placement id when no Facebook pair was set; otherwise picks id1 or id2
        // by adIndex.
        if (ids == null || !ids.containsKey(AdNetwork.FACEBOOK)) {
            factory.addId(AdType.NATIVE, AdNetwork.FACEBOOK, context.getString(R.string.facebook_native_swipe_placement_id));
        } else {
            factory.addId(AdType.NATIVE, AdNetwork.FACEBOOK, ids.get(AdNetwork.FACEBOOK)[adIndex]);
        }

        if (ids == null || !ids.containsKey(AdNetwork.ADMOB_ADVANCED)) {
            factory.addId(AdType.NATIVE, AdNetwork.ADMOB_ADVANCED, context.getString(R.string.admob_native_advanced_id));
        } else {
            factory.addId(AdType.NATIVE, AdNetwork.ADMOB_ADVANCED, ids.get(AdNetwork.ADMOB_ADVANCED)[adIndex]);
        }

        // DFP ids always come from resources and are the same for both slots.
        factory.addId(AdType.NATIVE, AdNetwork.DFP, context.getString(R.string.dfp_swipe_ad_unit_id));
        factory.addId(AdType.NATIVE, AdNetwork.DFP_ADAPTIVE, context.getString(R.string.dfp_ad_unit_id));

        return factory;
    }

    /**
     * Static so the ids shared by every native factory can be built without a manager;
     * getNewNativeFactoryForSwipe adds the per-slot ids on top of this base.
     */
    public static AdFactory getNewBaseNativeFactory(Context context, List<AdViewConfiguration> admobExtraConfigurations, List<AdViewConfiguration> leadboltExtraConfigurations) {
        AdFactory factory = new AdFactory();
        factory.addId(AdType.NATIVE, AdNetwork.AMAZON, context.getString(R.string.amazon_app_key));
        factory.addId(AdType.NATIVE, AdNetwork.MOBFOX, context.getString(R.string.mobfox_publisher_id));
        factory.addId(AdType.NATIVE, AdNetwork.INMOBI, context.getString(R.string.inmobi_native_property_id));
        factory.addId(AdType.NATIVE, AdNetwork.LEADBOLT, context.getString(R.string.leadbolt_api_key));
        factory.addConfigurations(3, AdNetwork.LEADBOLT, leadboltExtraConfigurations);
        factory.addGlobalId(context, AdNetwork.SMAATO, context.getString(R.string.smaato_publisher_id));
        factory.addId(AdType.NATIVE, AdNetwork.SMAATO, context.getString(R.string.smaato_native_adspace_id));
        factory.addId(AdType.NATIVE, AdNetwork.ADINCUBE, context.getString(R.string.adincube_app_key));
        factory.addGlobalId(context, AdNetwork.ADMOB_ADVANCED, context.getString(R.string.admob_app_id));
        factory.addId(AdType.NATIVE, AdNetwork.ADMOB, context.getString(R.string.admob_banner_id));
        factory.addId(AdType.NATIVE, AdNetwork.ADMOB_ADAPTIVE, context.getString(R.string.admob_banner_id));
        factory.addId(AdType.NATIVE, AdNetwork.TEADS, context.getString(R.string.teads_placement_id));
        return factory;
    }

    /**
     * Read on each getNewNativeAdView call, so it affects only views built afterwards.
     */
    public void setAddress(MeteoAddress address) {
        this.address = address;
    }

}
