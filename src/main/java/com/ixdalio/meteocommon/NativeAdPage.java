/*
 * Pager page that shows a native ad while keeping the ad view itself in the shared AdViewManager,
 * so the view outlives this page's inflated roots. onCreateView inflates the ad_page layout,
 * fetches the slot's cached ad view or creates and caches a new one, moves it into the new root's
 * ad_layout and wires the previous and next buttons to the optional NativeAdPageListerner.
 * showPage and hidePage resume and pause the slot's ad. refreshPadding applies the three
 * visibility flags to the title, the buttons and the bottom space, so flag setters take effect on
 * the next refresh, onCreateView or ad callback.
 */
package com.ixdalio.meteocommon;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalio.android.ad.common.Ad;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.NativeAdView;
import com.ixdalio.meteocommon.views.Page;

public class NativeAdPage extends Page {

    private static final boolean LOG = false;

    private final BaseActivity activity;
    private final AdViewManager adViewManager;

    /**
     * Optional; while it is null the previous and next buttons are never shown.
     */
    private NativeAdPageListerner listener;

    /**
     * The root last created, which shows the cached ad view.
     */
    private ViewGroup shownRoot;

    /**
     * Visibility flags read by refreshPadding; ad load success and failure both set the first two
     * back to true.
     */
    private boolean closeButtonsVisible = true;
    private boolean adTitleVisible = true;
    private boolean hasPadding = true;

    public NativeAdPage(BaseActivity activity, AdViewManager adViewManager, int pageType, NativeAdPageListerner listener) {
        this(activity, adViewManager, pageType);
        this.listener = listener;
    }

    public NativeAdPage(BaseActivity activity, AdViewManager adViewManager, int pageType) {
        this.activity = activity;
        this.adViewManager = adViewManager;
    }

    public void setViewType(int viewType) {
    }

    @Override
    public void startAnimations(View view, int elmtPosition, int id) {
    }

    @Override
    public void stopAnimations(View view, int elmtPosition, int id) {}

    /**
     * Resumes only the ad whose slot matches this position, as chosen by AdViewManager.getAdIndex.
     */
    @Override
    public void showPage(View view, int elmtPosition, int id) {
        if (LOG) Log.d("IDMOBILE", "NativeAdPage.showPage: elmtPosition=" + elmtPosition + " id=" + id);
        // Start or restart ad, ...
        if (adViewManager != null) {
            adViewManager.resume(elmtPosition, id);
        }
    }

    @Override
    public void hidePage(View view, int elmtPosition, int id) {
        if (LOG) Log.d("IDMOBILE", "NativeAdPage.hidePage: elmtPosition=" + elmtPosition + " id=" + id);
        // Stop ad, ...
        if (adViewManager != null) {
            adViewManager.pause(elmtPosition, id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, int elmtPosition, int id, boolean isCurrent) {
        if (LOG) Log.d("IDMOBILE", "NativeAdPage.onCreateView: elmtPosition=" + elmtPosition + " id=" + id);
        // Inflated unattached, with the container used only for layout parameters.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ad_page, container, false);
        root.setBackgroundColor(activity.getResources().getColor(R.color.native_ad_background));
        // Recorded so ad callbacks, which can arrive after later onCreateView calls, refresh the
        // most recent root instead of the first.
        shownRoot = root;

        NativeAdView adView = adViewManager.getSwipeAdView(elmtPosition, id);
        // The first page to reach a slot creates and caches its ad view. Later calls reuse it,
        // keeping the loaded ad and the listener, which refreshes the root last created.
        if (adView == null) {
            // Load success and failure both re-show the title and buttons, overriding any false
            // values given earlier through the setters.
            adView = adViewManager.getNewNativeAdView(elmtPosition, id, new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (LOG) Log.d("IDMOBILE", "NativeAdPage.onAdLoaded");
                    adTitleVisible = true;
                    closeButtonsVisible = true;
                    refreshPadding(shownRoot);
                }

                @Override
                public void onAdFailedToLoad(int errorCode, String message) {
                    if (LOG) Log.d("IDMOBILE", "NativeAdPage.onAdFailedToLoad");
                    adTitleVisible = true;
                    closeButtonsVisible = true;
                    refreshPadding(shownRoot);
                }

                @Override
                public void onAdSkipped(Ad ad) {
                }

                @Override
                public void onAdEnded(Ad ad) {
                }
            });
            adViewManager.setSwipeAdView(adView, elmtPosition, id);
        } else {
            // A view can have only one parent, so the cached view leaves the root it was shown in
            // before being added here; removeAllViews empties that previous parent entirely.
            if (adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeAllViews();
            }
        }
        ViewGroup adLayout = root.findViewById(R.id.ad_layout);
        adLayout.addView(adView);

        // Without a listener refreshPadding keeps the previous/next buttons hidden.
        if (listener != null) {
            root.findViewById(R.id.previous_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickOnPrevious();
                    }
                }
            });

            root.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickOnNext();
                    }
                }
            });
        }

        // Applies the current flags to the new root right away instead of waiting for an ad
        // callback.
        refreshPadding(root);

        return root;
    }

    /**
     * Example: with adTitleVisible false and hasPadding true, the title becomes INVISIBLE and
     * keeps its space while bottom_space stays VISIBLE; with hasPadding false, both the title and
     * bottom_space become GONE.
     */
    private void refreshPadding(ViewGroup root) {
        View adTitle = root.findViewById(R.id.ad_title);
        if (!adTitleVisible) {
            adTitle.setVisibility(hasPadding ? View.INVISIBLE : View.GONE);
        } else {
            adTitle.setVisibility(View.VISIBLE);
        }
        View buttons = root.findViewById(R.id.buttons_layout);
        // Buttons appear only when the flag is set and a listener exists.
        buttons.setVisibility(closeButtonsVisible && listener != null ? View.VISIBLE : View.GONE);
        View space = root.findViewById(R.id.bottom_space);
        space.setVisibility(hasPadding ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh(View view, int elmtPosition, int id) {
        refreshPadding((ViewGroup) view);
    }

    @Override
    public void setRefreshDone() {

    }

    @Override
    public void onDestroyView(View view, int elmtPosition, int id) {}

    /**
     * These setters only change the flags; refresh applies them to a page already shown.
     */
    public void setAdTitleVisible(boolean adTitleVisible) {
        this.adTitleVisible = adTitleVisible;
    }

    public void setCloseButtonsVisible(boolean closeButtonsVisible) {
        this.closeButtonsVisible = closeButtonsVisible;
    }

    public void setHasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }

    public interface NativeAdPageListerner {

        void onClickOnPrevious();

        void onClickOnNext();

    }

}
