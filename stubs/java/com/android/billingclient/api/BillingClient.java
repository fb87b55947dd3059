// Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which no
// registry serves; billing services are not rebuilt. Only what the app's purchase flow needs: a
// product's display price from the store's price list, and a purchase whose answer reaches the
// PurchasesUpdatedListener on the main looper. Every purchase answers USER_CANCELED: nothing is
// paid. setPaidForTests is for test code alone; it makes purchases answer OK.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    private static final Map<String, String> priceList = new HashMap<>();
    private static volatile boolean paidForTests;

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The store's price list (what the Play Console holds): sku is sold at formattedPrice, e.g. "$4.99". */
    public static void setProductPrice(String sku, String formattedPrice) {
        synchronized (priceList) {
            priceList.put(sku, formattedPrice);
        }
    }

    /** Test code only: true makes every purchase answer OK, false (the default) USER_CANCELED. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /** The display price of sku, or null when the store does not sell it. */
    public String getFormattedPrice(String sku) {
        synchronized (priceList) {
            return priceList.get(sku);
        }
    }

    /** Starts the purchase of sku; the answer goes to the listener on the main looper. */
    public void launchBillingFlow(final String sku) {
        final int responseCode = paidForTests ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode, sku);
            }
        });
    }
}
