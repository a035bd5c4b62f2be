// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    ProductDetails productDetails;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    /**
     * Keeps only the first entry's product; the real builder keeps the whole list.
     */
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> l) { productDetails = l.get(0).productDetails; return this; }

    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails d) { productDetails = d; return this; }

        public ProductDetailsParams setOfferToken(String offerToken) { return this; }

        public ProductDetailsParams build() { return this; }
    }
}
