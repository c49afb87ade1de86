// Stand-in for the Amazon Appstore SDK's Receipt (In-App Purchasing, not served): the project
// hands receipts on to its sign-in repository. No purchase is ever made here.
package com.amazon.device.iap.model;

public class Receipt {
    private final String receiptId;
    private final boolean canceled;

    public Receipt(String receiptId, boolean canceled) {
        this.receiptId = receiptId;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
