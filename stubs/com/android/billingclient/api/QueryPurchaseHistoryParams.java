// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {
    public static QueryPurchaseHistoryParams newBuilder() { return new QueryPurchaseHistoryParams(); }

    /**
     * The type is dropped here; Play Billing keeps it.
     */
    public QueryPurchaseHistoryParams setProductType(String productType) { return this; }

    public QueryPurchaseHistoryParams build() { return this; }
}
