// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult r, List<ProductDetails> details);
}
