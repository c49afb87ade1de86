// Stand-in for Adobe Pass AccessEnabler's tracking Event (the sign-in SDK is not served).
package com.adobe.adobepass.accessenabler.models;

public class Event {
}
