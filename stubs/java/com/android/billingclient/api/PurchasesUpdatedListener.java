// Stand-in for Google Play Billing's PurchasesUpdatedListener (billing 2.x, not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
