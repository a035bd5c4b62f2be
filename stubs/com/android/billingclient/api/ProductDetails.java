// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    private final String productId, formattedPrice;
    final String productType;

    ProductDetails(String id, String type, String price) { productId = id; productType = type; formattedPrice = price; }

    public String getProductId() { return productId; }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return productType.equals(BillingClient.ProductType.SUBS) ? List.of(new SubscriptionOfferDetails()) : null;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return productType.equals(BillingClient.ProductType.INAPP) ? new OneTimePurchaseOfferDetails() : null;
    }

    public class SubscriptionOfferDetails {
        public String getOfferToken() { return "offer-" + productId; }

        public PricingPhases getPricingPhases() { return new PricingPhases(); }
    }

    public class PricingPhases {
        /**
         * Always gives a single phase with the registered price. Real subscriptions can list
         * several phases, such as a free trial.
         */
        public List<PricingPhase> getPricingPhaseList() { return List.of(new PricingPhase()); }
    }

    public class PricingPhase {
        public String getFormattedPrice() { return formattedPrice; }
    }

    public class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() { return formattedPrice; }
    }
}
