/*
 * Billing callbacks: a finished purchase, and the paid skus once setup ends.
 */
package com.ixdalio.android.billing;

import java.util.List;

public interface BillingListener {
    void onPurchase(String sku);

    void onBillingSetup(List<String> paidSkus);
}
