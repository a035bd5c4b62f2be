// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode { int OK = 0, USER_CANCELED = 1; }

    public @interface ProductType { String INAPP = "inapp", SUBS = "subs"; }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private static final Map<String, ProductDetails> products = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean purchaseSucceeds;
    private PurchasesUpdatedListener listener;

    public static void registerProduct(String productId, String productType, String formattedPrice) {
        products.put(productId, new ProductDetails(productId, productType, formattedPrice));
    }

    public static void addOwnedPurchase(String productId, String productType, long purchaseTime) {
        owned.add(new Purchase(new ProductDetails(productId, productType, null), purchaseTime));
    }

    public static void setPurchaseSucceeds(boolean succeeds) { purchaseSucceeds = succeeds; }

    public static void reset() { products.clear(); owned.clear(); purchaseSucceeds = false; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener l) { listener = l; return this; }

    public BillingClient enablePendingPurchases() { return this; }

    public BillingClient build() { return this; }

    /**
     * Reports success on the main looper without connecting. The real client binds to the Play
     * Store service and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener l) { post(() -> l.onBillingSetupFinished(OK)); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails d = products.get(p.productId);
            if (d != null && d.productType.equals(p.productType)) found.add(d);
        }
        post(() -> l.onProductDetailsResponse(OK, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : owned) {
            if (p.product.productType.equals(params.productType)) found.add(p);
        }
        post(() -> l.onQueryPurchasesResponse(OK, found));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        // Always answers with an empty history, unlike the real client.
        post(() -> l.onPurchaseHistoryResponse(OK, List.of()));
    }

    /**
     * Ignores the activity and shows no purchase screen; the static flag alone decides between a
     * posted purchase and a cancel.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean succeeds = purchaseSucceeds;
        post(() -> {
            if (succeeds) {
                Purchase p = new Purchase(params.productDetails, System.currentTimeMillis());
                owned.add(p);
                listener.onPurchasesUpdated(OK, List.of(p));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return OK;
    }

    public void endConnection() { }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
