// Stand-in for Adobe Pass AccessEnabler's MetadataKey (a metadata request; the sign-in SDK is not
// served).
package com.adobe.adobepass.accessenabler.models;

import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;

import java.util.ArrayList;

public class MetadataKey {
    private final int key;
    private final ArrayList<SerializableNameValuePair> arguments = new ArrayList<>();

    public MetadataKey(int key) {
        this.key = key;
    }

    public void addArgument(SerializableNameValuePair argument) {
        arguments.add(argument);
    }
}
