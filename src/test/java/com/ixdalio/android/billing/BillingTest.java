/*
 * Robolectric tests of Billing against BillingClient's static products, owned purchases and
 * purchase-success flag. Each test arranges these before setup(), and resetStore clears them
 * afterwards. setup() registers one in-app sku and one subscription sku with a recording listener,
 * then idles the main looper so the posted answers arrive.
 */
package com.ixdalio.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.ixdalio.meteo.MeteoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String INAPP = "premium_unlock";
    private static final String SUBS = "premium_sub_yearly";
    /**
     * Milliseconds in a day. 24 * 3600 is the int 86400, and multiplying by 1000L makes the result
     * a long, so 366 * DAY cannot overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final List<String> heard = new ArrayList<>();

    /**
     * Clears static BillingClient state so products, owned purchases and the success flag do not
     * leak into the next test.
     */
    @After
    public void resetStore() {
        BillingClient.reset();
    }

    private Billing setup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Billing billing = new Billing(activity);
        billing.setup(activity, Arrays.asList(INAPP), Arrays.asList(SUBS), new BillingListener() {
            @Override
            public void onPurchase(String sku) {
                heard.add("purchase " + sku);
            }

            @Override
            public void onBillingSetup(List<String> paidSkus) {
                heard.add("setup " + paidSkus);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @Test
    public void mainActivityBuysThroughBilling() {
        BillingClient.registerProduct(INAPP, BillingClient.ProductType.INAPP, "NOK 49");
        BillingClient.setPurchaseSucceeds(true);
        MeteoActivity activity = Robolectric.buildActivity(MeteoActivity.class).setup().get();
        // The idle lets the activity's billing setup finish before userPaid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.userPaid());

        activity.launchPurchaseFlow(INAPP);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.userPaid());
    }

    @Test
    public void unpaidByDefault() {
        Billing billing = setup();

        // With nothing owned, setup reports an empty paid list. With nothing registered, the price
        // is null and purchase returns false.
        assertEquals(Arrays.asList("setup []"), heard);
        assertFalse(billing.hasPaid(INAPP));
        assertEquals(null, billing.getPrice(INAPP));
        assertFalse(billing.purchase(Robolectric.buildActivity(Activity.class).get(), INAPP));
        assertTrue(billing.areSubscriptionsSupported());
    }

    @Test
    public void purchaseFoundAtSetupIsPaid() {
        // Bought one day ago, well inside the age limit tested in buyTimeOlderThanAYearIsNotPaid.
        BillingClient.addOwnedPurchase(SUBS, BillingClient.ProductType.SUBS, System.currentTimeMillis() - DAY);

        Billing billing = setup();

        assertEquals(Arrays.asList("setup [" + SUBS + "]"), heard);
        assertTrue(billing.hasPaid(SUBS));
        assertFalse(billing.hasPaid(INAPP));
    }

    @Test
    public void registeredProductHasItsPriceAndIsBought() {
        BillingClient.registerProduct(SUBS, BillingClient.ProductType.SUBS, "NOK 99");
        BillingClient.setPurchaseSucceeds(true);
        Billing billing = setup();
        assertEquals("NOK 99", billing.getPrice(SUBS));

        // The true result only means the flow was launched; the purchase is heard after the next
        // idle.
        assertTrue(billing.purchase(null, SUBS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("setup []", "purchase " + SUBS), heard);
        assertTrue(billing.hasPaid(SUBS));
        // getPaidSkus returns skus with the billing-v3_ prefix, while hasPaid takes the bare sku.
        assertEquals(Collections.singletonList("billing-v3_" + SUBS), billing.getPaidSkus());
    }

    @Test
    public void cancelledPurchaseIsNotPaid() {
        BillingClient.registerProduct(INAPP, BillingClient.ProductType.INAPP, "NOK 49");
        // With no setPurchaseSucceeds call the flag stays false after reset, so the flow ends as a
        // user cancel with no purchase event.
        Billing billing = setup();

        assertTrue(billing.purchase(null, INAPP));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("setup []"), heard);
        assertFalse(billing.hasPaid(INAPP));
    }

    @Test
    public void buyTimeOlderThanAYearIsNotPaid() {
        // 366 days is past a 365-day year, so this in-app purchase must count as unpaid.
        BillingClient.addOwnedPurchase(INAPP, BillingClient.ProductType.INAPP, System.currentTimeMillis() - 366 * DAY);

        Billing billing = setup();

        assertFalse(billing.hasPaid(INAPP));
    }

}
