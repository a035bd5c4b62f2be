// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult r, List<Purchase> purchases);
}
