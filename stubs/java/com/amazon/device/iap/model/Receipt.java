// Stand-in for the Amazon Appstore SDK's Receipt (In-App Purchasing, not served): the project only
// hands receipts on to its sign-in repository. No purchase is ever made here.
package com.amazon.device.iap.model;

public class Receipt {
}
