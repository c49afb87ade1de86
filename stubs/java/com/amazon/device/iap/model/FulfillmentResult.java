// Stand-in for the Amazon Appstore SDK's FulfillmentResult (In-App Purchasing, not served).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
