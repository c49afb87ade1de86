// Stand-in for Adobe Pass AccessEnabler's AdvancedStatus (the sign-in SDK is not served).
package com.adobe.adobepass.accessenabler.advancedStatus;

public class AdvancedStatus {
}
