// Stand-in for Adobe Pass AccessEnabler (the TV-provider sign-in SDK, not served). It lets the
// app's sign-in code run against a plain sign-in service: every answer comes later on the main
// thread through the delegate. The providers are the ones the stand-in content server lists
// (auth/mvpds.json); choosing one sends the app to that server's provider login page
// (adobepass/login), and only a sign-in on that page (providerSignedIn, same process) makes the
// user authenticated, until logout. The server's address is the system property
// accessenabler.server (default http://127.0.0.1:8089, where the bundled config points).
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AccessEnabler {
    public static final int ACCESS_ENABLER_STATUS_SUCCESS = 1;
    public static final int ACCESS_ENABLER_STATUS_ERROR = 0;
    public static final String USER_NOT_AUTHENTICATED_ERROR = "User Not Authenticated Error";
    private static final String DEFAULT_REDIRECT = "adobepass://android.app";

    /** The provider whose login page was completed, or null: the provider's session. */
    private static String signedInProvider;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String redirectUrl;
    private IAccessEnablerDelegate delegate;
    private ArrayList<Mvpd> providers = new ArrayList<>();
    private String selectedProvider;

    private AccessEnabler(String redirectUrl) {
        this.redirectUrl = redirectUrl == null ? DEFAULT_REDIRECT : redirectUrl;
    }

    public static class Factory {
        public static AccessEnabler getInstance(Context context, String environmentUrl, String softwareStatement, String redirectUrl) {
            return new AccessEnabler(redirectUrl);
        }
    }

    /** What the provider login page calls when a user signs in there. */
    public static synchronized void providerSignedIn(String mvpdId) {
        signedInProvider = mvpdId;
    }

    private static synchronized String session() {
        return signedInProvider;
    }

    private static String server() {
        return System.getProperty("accessenabler.server", "http://127.0.0.1:8089");
    }

    public void useHttps(boolean useHttps) {
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRequestor(String requestorId) {
        answer(() -> delegate.setRequestorComplete(requestorId != null ? ACCESS_ENABLER_STATUS_SUCCESS : ACCESS_ENABLER_STATUS_ERROR));
    }

    public void setRequestor(String requestorId, ArrayList<String> urls) {
        setRequestor(requestorId);
    }

    public void checkAuthentication() {
        status();
    }

    /** Signed in: the status; else the provider list, fetched from the server off the main thread. */
    public void getAuthentication() {
        if (session() != null) {
            status();
            return;
        }
        new Thread(() -> {
            ArrayList<Mvpd> list = fetchProviders();
            answer(() -> {
                providers = list;
                delegate.displayProviderDialog(list);
            });
        }, "accessenabler").start();
    }

    public void getAuthenticationToken() {
        status();
    }

    /** A provider opens its login page; null clears the choice. */
    public void setSelectedProvider(String mvpdId) {
        selectedProvider = mvpdId;
        if (mvpdId == null) return;
        try {
            String url = server() + "/adobepass/login?mvpd=" + URLEncoder.encode(mvpdId, "UTF-8")
                    + "&redirect=" + URLEncoder.encode(redirectUrl, "UTF-8");
            answer(() -> delegate.navigateToUrl(url));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getSelectedProvider() {
        String id = session() != null ? session() : selectedProvider;
        Mvpd found = null;
        for (Mvpd mvpd : providers) {
            if (mvpd.getId().equals(id)) found = mvpd;
        }
        final Mvpd mvpd = found;
        answer(() -> delegate.selectedProvider(mvpd));
    }

    /** A media token for the resource while signed in at a provider; else the request fails. */
    public void checkAuthorization(String resourceId) {
        String provider = session();
        answer(() -> {
            if (provider != null) {
                delegate.setToken(provider + ":" + resourceId, resourceId);
            } else {
                delegate.tokenRequestFailed(resourceId, USER_NOT_AUTHENTICATED_ERROR, null);
            }
        });
    }

    public void getMetadata(MetadataKey key) {
        answer(() -> delegate.setMetadataStatus(key, null));
    }

    public void logout() {
        providerSignedIn(null);
        selectedProvider = null;
        status();
    }

    /** The status as it stands when the answer arrives. */
    private void status() {
        answer(() -> {
            boolean signedIn = session() != null;
            delegate.setAuthenticationStatus(signedIn ? ACCESS_ENABLER_STATUS_SUCCESS : ACCESS_ENABLER_STATUS_ERROR,
                    signedIn ? null : USER_NOT_AUTHENTICATED_ERROR);
        });
    }

    private void answer(Runnable call) {
        handler.post(() -> {
            if (delegate != null) call.run();
        });
    }

    /** The server's provider list; none when it can't be read. */
    private static ArrayList<Mvpd> fetchProviders() {
        ArrayList<Mvpd> list = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server() + "/auth/mvpds.json").openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mvpd = array.getJSONObject(i);
                    list.add(new Mvpd(text(mvpd, "id"), text(mvpd, "displayName"), text(mvpd, "logoUrl")));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    private static String text(JSONObject mvpd, String name) {
        JSONObject field = mvpd.optJSONObject(name);
        return field == null ? mvpd.optString(name, "") : field.optString("#text", "");
    }
}
