// Stand-in for the Google Play Billing Library's purchase listener
// (com.android.billingclient:billing), which no registry serves: told the answer to a purchase of
// sku (a BillingClient.BillingResponseCode).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, String sku);
}
