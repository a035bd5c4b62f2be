// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public @interface PurchaseState { int PURCHASED = 1; }

    final ProductDetails product;
    private final long purchaseTime;

    Purchase(ProductDetails product, long time) { this.product = product; purchaseTime = time; }

    /**
     * Always reports PURCHASED here, while Play Billing can also report PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public List<String> getProducts() { return List.of(product.getProductId()); }

    public long getPurchaseTime() { return purchaseTime; }
}
