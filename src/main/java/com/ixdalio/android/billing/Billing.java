/*
 * Wraps the Play Billing client for one-time products and subscriptions, and remembers ownership
 * as purchase timestamps in default SharedPreferences. setup() connects once, then runs four
 * asynchronous queries. Two product-detail queries fill the price and ProductDetails caches, and
 * two owned-purchase queries write timestamps and record the paid ids. The listener's
 * onBillingSetup fires on the main thread only after both purchase queries have answered. Later,
 * purchase() launches the Play flow from the cached details, onPurchasesUpdated records completed
 * buys, and hasPaid() and getPaidSkus() read the stored timestamps, so setup() must run before
 * purchase() can succeed.
 */
package com.ixdalio.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixdalio.android.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Billing {

    public static final String TAG = "IDMOBILE";
    public static boolean LOG = false;

    private static final String BILLING_OLD_PREFIX = "billing_";
    /**
     * Prefix of the preference keys that hold a purchase time in epoch milliseconds, e.g.
     * "billing-v3_" plus the product id.
     */
    private static final String BILLING_PREFIX = "billing-v3_";
    /**
     * Validity window hasPaid() applies to every stored purchase time, regardless of product type.
     */
    private static final String DEFAULT_PERIOD_ISO8601 = "P1Y";

    private Context context;

    private BillingClient billingClient;
    private BillingListener billingListener;
    private SharedPreferences preferences;
    private List<String> inappSkus;

    private List<String> subsSkus;
    /**
     * Both id lists combined; each setup() call appends to it, and it drives the product-detail
     * queries.
     */
    private List<String> skuList = new ArrayList<>();
    /**
     * Null until the owned-purchase query for each type has answered, so a non-null value also
     * marks that query as done.
     */
    List<String> paidOtSkus = null;
    List<String> paidSubsSkus = null;
    List<Purchase> subsPurchases;
    List<Purchase> otPurchases;
    /**
     * Formatted prices by product id, filled asynchronously; getPrice() returns null until the
     * matching details response arrives.
     */
    private HashMap<String, String> price = new HashMap<>();
    /**
     * Details by product id, filled by the same responses; purchase() cannot start a flow for an
     * id missing here.
     */
    private HashMap<String, ProductDetails> productDetailsHashMap = new HashMap<>();


    public Billing(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The context parameter replaces the one given to the constructor and must stay an Activity,
     * because purchase() casts it. The client is built and connected only when none exists, so
     * later calls just update the id lists and the listener.
     */
    public void setup(final Activity context, final List<String> inappSkus, final List<String> subsSkus, BillingListener billingListener) {
        if (LOG) {
            Log.i("BUYINGLOGA", "Billing.setup: inapp=" + inappSkus + " subs=" + subsSkus);
        }

        this.inappSkus = inappSkus;
        this.subsSkus = subsSkus;

        skuList.addAll(inappSkus);
        skuList.addAll(subsSkus);

        this.billingListener = billingListener;
        this.context = context;

        if (billingClient == null) {
            Log.i("BUYINGLOGA", "Billing.setup: billingClient==null");
            // Receives results of purchase flows; only OK results with a non-null list are
            // handled, and pending purchases are skipped until a later update reports them
            // purchased.
            PurchasesUpdatedListener purchasesUpdatedListener =
                    new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            Log.i("BUYINGLOGA", "Billing.onPurchasesUpdated reponsecode -> " + billingResult.getResponseCode() + " list -> " + list);
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                                // A no-argument Handler is bound to the Looper of the thread
                                // running this callback, so onPurchase runs on that thread after
                                // the loop finishes.
                                final Handler handler = new Handler();
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                        Log.i("BUYINGLOGA", "Billing.onPurchasesUpdated.purchase: not purchased yet " + purchase.getProducts().get(0) + " state=" + purchase.getPurchaseState());
                                        continue;
                                    }
                                    Log.i("BUYINGLOGA", "Billing.onPurchasesUpdated.purchase: BUY " + BILLING_PREFIX + purchase.getProducts().get(0));
                                    // Stores the current time rather than the purchase time, keyed
                                    // by the first product id only. commit() writes synchronously,
                                    // so hasPaid() sees it before the listener runs.
                                    preferences.edit().putLong(BILLING_PREFIX + purchase.getProducts().get(0), (System.currentTimeMillis())).commit();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            billingListener.onPurchase(purchase.getProducts().get(0));
                                        }
                                    });
                                }

                            }
                        }
                    };
            // The client is built on the context just set, the Activity passed to setup(), and the
            // library requires pending purchases to be enabled.
            this.billingClient = BillingClient.newBuilder(this.context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

            // Connection is asynchronous; all queries below start only once setup has finished,
            // and their results are not checked for success here.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("BUYINGLOGA", "Billing.onBillingSetupFinished: result -> " + billingResult);
                    // Seeds the bare ids, without the prefix, with 0 when absent. hasPaid() and
                    // getPaidSkus() read only prefixed keys, so these entries do not affect them.
                    for (String inappSku : Billing.this.inappSkus) {
                        if (!preferences.contains(inappSku)) {
                            preferences.edit().putLong(inappSku, 0L).commit();
                        }
                    }
                    for (String subsSku : Billing.this.subsSkus) {
                        if (!preferences.contains(subsSku)) {
                            preferences.edit().putLong(subsSku, 0L).commit();
                        }
                    }
                    List<QueryProductDetailsParams.Product> subsProductList = new ArrayList<>(), inAppProductList = new ArrayList<>();


                    // The type is inferred from the id: one such as "pro_sub_year" goes to the
                    // SUBS query, and one such as "remove_ads" goes to the INAPP query.
                    for (String sku : skuList) {
                        Log.d("BUYINGLOGA", "Billing.onBillingSetupFinished.Product: Sku Name -> " + sku + " ProductType -> " + (sku.contains("sub") ? "subs" : "inapp"));
                        if (sku.contains("sub")) {
                            subsProductList.add(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(sku)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build());
                        } else {
                            inAppProductList.add(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(sku)
                                            .setProductType(BillingClient.ProductType.INAPP)
                                            .build());
                        }
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(subsProductList)
                                    .build();

                    QueryProductDetailsParams queryProductDetailsParamsInapp =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(inAppProductList)
                                    .build();

                    // Caches details and a display price per product. For ids containing "sub" the
                    // price is the first pricing phase of the first offer; otherwise it is the
                    // one-time offer price.
                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    Log.d("BUYINGLOGA", "Billing.subs.onProductDetailsResponse: responseCode: " + billingResult);
                                    for (ProductDetails productDetails : productDetailsList) {
                                        String sku = productDetails.getProductId();
                                        Log.d("BUYINGLOGA", "Billing.subs.onProductDetailsResponse: SKU " + sku);
                                        productDetailsHashMap.put(sku, productDetails);
                                        if (sku.contains("sub")) {
                                            ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                            String formattedPrice = pricingPhase.getFormattedPrice();
                                            price.put(sku, formattedPrice);
                                        } else {
                                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                                            price.put(sku, oneTimePurchaseOfferDetails.getFormattedPrice());
                                        }
                                    }
                                }
                            }
                    );

                    // Same handling as the subscription response, because the branch depends on
                    // the id rather than on which query answered.
                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParamsInapp,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    Log.d("BUYINGLOGA", "Billing.inapp.onProductDetailsResponse: responseCode: " + billingResult);
                                    // Process the result.
                                    for (ProductDetails productDetails : productDetailsList) {
                                        String sku = productDetails.getProductId();
                                        Log.d("BUYINGLOGA", "Billing.inapp.onProductDetailsResponse: SKU " + sku);
                                        productDetailsHashMap.put(sku, productDetails);
                                        if (sku.contains("sub")) {
                                            ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                            String formattedPrice = pricingPhase.getFormattedPrice();
                                            price.put(sku, formattedPrice);
                                        } else {
                                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                                            price.put(sku, oneTimePurchaseOfferDetails.getFormattedPrice());
                                        }
                                    }
                                }
                            }
                    );
                    // check if user has purchased any active products
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            (billingResult2, list) -> {
                                paidOtSkus = new ArrayList<>();
                                otPurchases = list;
                                if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            preferences.edit().putLong(BILLING_PREFIX + purchase.getProducts().get(0), purchase.getPurchaseTime()).commit();
                                            paidOtSkus.add(purchase.getProducts().get(0));
                                            Log.i("BUYINGLOGA", "Billing.setup: INAPP Purchase valid: " + purchase.getProducts().get(0));
                                        }
                                    }
                                }
                                triggerListenerIfReady();
                            }
                    );

                    // check if user has purchased any active products
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (billingResult2, list) -> {
                                paidSubsSkus = new ArrayList<>();
                                subsPurchases = list;

                                if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            preferences.edit().putLong(BILLING_PREFIX + purchase.getProducts().get(0), purchase.getPurchaseTime()).commit();
                                            paidSubsSkus.add(purchase.getProducts().get(0));
                                            Log.i("BUYINGLOGA", "Billing.setup: SUBS Purchase valid: " + purchase.getProducts().get(0));
                                        }
                                    }
                                }
                                triggerListenerIfReady();
                            }
                    );
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Called by both purchase-query callbacks; only the second call sees both lists non-null and
     * notifies. The listener gets the union of paid one-time and subscription ids.
     */
    private void triggerListenerIfReady() {
        // notify only once both purchase queries have finished
        Log.d(TAG, "Billing.triggerListenerIfReady, validOtSkus!=null -> " + (paidOtSkus != null) + " || validSubsSkus!=null -> " + (paidSubsSkus != null));

        if (paidOtSkus != null && paidSubsSkus != null) {
            Log.d(TAG, "Billing.triggerListenerIfReady: billingListener: " + billingListener.getClass().getPackage().getName());
            final List<String> paidSkus = new ArrayList<>();
            Log.d(TAG, "Billing.triggerListenerIfReady crea array list paidSku");
            paidSkus.addAll(paidOtSkus);
            Log.d(TAG, "Billing.triggerListenerIfReady: addAll(paidOtSkus)");
            paidSkus.addAll(paidSubsSkus);
            Log.d(TAG, "Billing.triggerListenerIfReady: addAll(paidSubsSkus)");
            // Posting to the main Looper keeps onBillingSetup on the UI thread, whatever thread
            // delivered the query result.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Billing.triggerListenerIfReady: Handler(Looper.getMainLooper()).post(runnable): ");
                            billingListener.onBillingSetup(paidSkus);
                        }
                    });
        }
    }

    /**
     * Passes the given product type straight to an asynchronous purchase-history query, and
     * requires a connected billingClient.
     */
    private void getPurchasesObject(String SKU_TYPE_INAPP, PurchaseHistoryResponseListener listener) {


        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(SKU_TYPE_INAPP)
                        .build();

        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, listener);

    }

    /**
     * Returns true exactly when subsSkus has at least one element, because its first id is always
     * found in the list itself. A null list is reported to Analytics and gives false, and so does
     * an empty one.
     */
    public boolean areSubscriptionsSupported() {
        if (subsSkus == null) {
            // subscription sku list not set up
            Analytics.getInstance(context).onError("billing-skudetailsmap-null");
        } else {
            for (String sku : subsSkus) {
                if (subsSkus.contains(sku)) {
                    // at least one subscription sku exists
                    return true;
                }
            }
        }
        return false;
    }

    public void migrate() {
    }

    /**
     * Reads a single digit at index 1 as the count and the rest as the unit. "P3M" adds 3 months
     * and "P2W" adds 2 weeks. "P1Y" falls to the last branch, which adds one year, and so does any
     * other unit.
     */
    private long getExpiration(long now, String period) {
        int nbUnits = Integer.parseInt(period.substring(1, 2));
        String units = period.substring(2);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        if (units.equals("W")) {
            cal.add(Calendar.WEEK_OF_YEAR, nbUnits);
        } else if (units.equals("M")) {
            cal.add(Calendar.MONTH, nbUnits);
        } else { // Y
            cal.add(Calendar.YEAR, 1);
        }
        return cal.getTimeInMillis();
    }


    /**
     * The loop over all keys only logs. Payment is decided by the stored time: bought 200 days ago
     * gives true, bought 400 days ago gives false, and a missing key reads 0 and gives false.
     */
    public boolean hasPaid(String sku) {
        String key = BILLING_PREFIX + sku;
        Map<String, ?> keyMap = preferences.getAll();
        for (String skuPref : keyMap.keySet()) {
            if (skuPref.startsWith(BILLING_PREFIX)) {
                Log.d(TAG, "Billing.hasPaid: prefix buy object " + skuPref);
            }
        }
        Log.d(TAG, "Billing.hasPaid: key: " + key);
        boolean paid = false;
        long buyTime = preferences.getLong(key, 0);
        if (buyTime > 0) {
            Calendar expirationCal = Calendar.getInstance();

            expirationCal.setTimeInMillis(getExpiration(buyTime, DEFAULT_PERIOD_ISO8601));
            // if user paid
            if (expirationCal.getTimeInMillis() > System.currentTimeMillis()) {
                paid = true;
            }
            if (LOG) {
                Log.d(TAG, "Billing.hasPaid: sku=" + sku + " paid=" + paid);
            }
        } else {
            if (LOG) {
                Log.d(TAG, "Billing.hasPaid: sku=" + sku + " paid=false");
            }
        }
        return paid;
    }

    /**
     * Returns the full preference keys, prefix included (e.g. "billing-v3_remove_ads"), for every
     * recorded purchase, with no expiry check.
     */
    public List<String> getPaidSkus() {
        List<String> results = new ArrayList<>();
        Map<String, ?> keyMap = preferences.getAll();
        for (String key : keyMap.keySet()) {
            if (key.startsWith(BILLING_PREFIX)) {
                Log.d("CMWA", "PayedSKU " + key);
                results.add(key);
            }
        }
        // log the caller of this method
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The length check skips logging when the stack is too short to hold the frame at index 3.
        if (stackTraceElements.length > 3) {
            StackTraceElement stackTraceElement = stackTraceElements[3];
            Log.d("CMWA", "getPaidSkus() called from: " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + " at " + stackTraceElement.getLineNumber());
        }

        return results;
    }


    /**
     * Writes the same key and current-time format as onPurchasesUpdated.
     */
    private void savePaidSku(String sku) {
        if (LOG) {
            Log.i("IDMOBILE", "Billing.savePaidSku: sku=" + sku);
        }
        preferences.edit().putLong(BILLING_PREFIX + sku, System.currentTimeMillis()).commit();
    }

    /**
     * Ending the connection and nulling the client lets a later setup() build and connect a new
     * one; cached details, prices and skuList are kept.
     */
    public void destroy() {
        if (billingClient != null) {
            if (LOG) {
                Log.i("IDMOBILE", "Billing.destroy: ending billingClient connection");
            }
            billingClient.endConnection();
            billingClient = null;
        }
    }


    public String getPrice(String sku) {
        return price.get(sku);
    }

    public boolean purchase(Activity activity, String sku) {
        // Lowercasing before the check means "Pro_SUB" is treated as a subscription here.
        String skuType = sku.toLowerCase().contains("sub") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        Log.d("IDMOBILE", "Billing.purchase: productDetailsHashMap contains SKU " + productDetailsHashMap.containsKey(sku) + " value=" + productDetailsHashMap.get(sku) + " with sku |" + sku + "|");

        ProductDetails productDetails = productDetailsHashMap.get(sku);

        Log.d("IDMOBILE", "Billing.purchase: productDetails=" + productDetails);

        // Details exist only after setup's details responses arrive and only for ids the store
        // returned, so an earlier call returns false.
        if (productDetails == null) {
            return false;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        if (skuType.equals(BillingClient.ProductType.SUBS)) {
            // Subscriptions need an offer token; the first offer is used, matching the price
            // cached in setup.
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
        } else {
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launches on the Activity stored by setup(), not on the activity argument. True only
        // means the flow started; the outcome arrives later in onPurchasesUpdated.
        if (billingClient.launchBillingFlow((Activity) context, billingFlowParams).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Ignores the context and returns true only for the OK response code.
     */
    public static boolean hasInappBilling(Context context, int responseCode) {
        return responseCode == BillingClient.BillingResponseCode.OK;
    }
}
