// Stand-in for Adobe Pass AccessEnabler (the TV-provider sign-in SDK, not served). It lets the
// app's sign-in code run against a sign-in service that nobody is signed in to: the requestor is
// accepted, every authentication check answers "not authenticated", no provider is offered and no
// media token is granted. It never signs anyone in by itself.
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;

import com.adobe.adobepass.accessenabler.models.MetadataKey;

import java.util.ArrayList;

public class AccessEnabler {
    public static final int ACCESS_ENABLER_STATUS_SUCCESS = 1;
    public static final int ACCESS_ENABLER_STATUS_ERROR = 0;
    public static final String USER_NOT_AUTHENTICATED_ERROR = "User Not Authenticated Error";

    private IAccessEnablerDelegate delegate;

    public static class Factory {
        public static AccessEnabler getInstance(Context context, String environmentUrl, String softwareStatement, String redirectUrl) {
            return new AccessEnabler();
        }
    }

    public void useHttps(boolean useHttps) {
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRequestor(String requestorId) {
        if (delegate != null) delegate.setRequestorComplete(ACCESS_ENABLER_STATUS_SUCCESS);
    }

    public void setRequestor(String requestorId, ArrayList<String> urls) {
        setRequestor(requestorId);
    }

    public void checkAuthentication() {
        notAuthenticated();
    }

    public void getAuthentication() {
        if (delegate != null) delegate.displayProviderDialog(new ArrayList<>());
    }

    public void getAuthenticationToken() {
        notAuthenticated();
    }

    public void setSelectedProvider(String mvpdId) {
        if (mvpdId != null) notAuthenticated();
    }

    public void getSelectedProvider() {
        if (delegate != null) delegate.selectedProvider(null);
    }

    public void checkAuthorization(String resourceId) {
        if (delegate != null) delegate.tokenRequestFailed(resourceId, USER_NOT_AUTHENTICATED_ERROR, null);
    }

    public void getMetadata(MetadataKey key) {
        if (delegate != null) delegate.setMetadataStatus(key, null);
    }

    public void logout() {
        notAuthenticated();
    }

    private void notAuthenticated() {
        if (delegate != null) delegate.setAuthenticationStatus(ACCESS_ENABLER_STATUS_ERROR, USER_NOT_AUTHENTICATED_ERROR);
    }
}
