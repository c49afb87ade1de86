// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing 2.x, not served):
// the project only hands product details on to its sign-in repository.
package com.android.billingclient.api;

public class SkuDetails {
}
