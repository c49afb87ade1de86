// Stand-in for the Amazon Appstore SDK's UserData (In-App Purchasing, not served): the project only
// hands it on to its sign-in repository.
package com.amazon.device.iap.model;

public class UserData {
}
