// Stand-in for Google Play Billing, which no registry here serves.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult r);

    void onBillingServiceDisconnected();
}
