// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing 2.x, not served):
// the project only hands purchases on to its sign-in repository. No purchase is ever made here.
package com.android.billingclient.api;

public class Purchase {
}
