// Stand-in for Adobe Pass AccessEnabler's MetadataStatus (a metadata answer; the sign-in SDK is not
// served).
package com.adobe.adobepass.accessenabler.models;

public class MetadataStatus {
    private final Object userMetadataResult;

    public MetadataStatus(Object userMetadataResult) {
        this.userMetadataResult = userMetadataResult;
    }

    public Object getUserMetadataResult() {
        return userMetadataResult;
    }
}
