/*
 * Describes a status report as an id, a severity level, an optional message and an optional
 * resource, and supplies the known statuses. The build overloads fill omitted trailing arguments
 * with null, and all of them end in the four-argument constructor. Fixed codes are shared
 * constants, while codes whose message or resource varies per call (the Z family and CFG) get a
 * fresh instance on each call. fromAuthorizationErrorResponse turns a failed authorization HTTP
 * response into one of these statuses by reading its error headers and its body.
 */
package com.adobe.adobepass.accessenabler.advancedStatus;

import com.adobe.adobepass.accessenabler.utils.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class AdvancedStatus {
    public static final String LOG_TAG = "AdvancedStatus";
    public String id;
    public String level;
    public String message;
    public String resource;

    /**
     * Shortcut for a status with no message and no resource; for example build("SEC420", "error")
     * leaves both of them null.
     */
    public static AdvancedStatus build(String id, String level) {
        return build(id, level, null);
    }

    public static AdvancedStatus build(String id, String level, String message) {
        return build(id, level, message, null);
    }

    public static AdvancedStatus build(String id, String level, String message, String resource) {
        return new AdvancedStatus(id, level, message, resource);
    }

    public AdvancedStatus(String id, String level, String message, String resource) {
        this.id = id;
        this.level = level;
        this.message = message;
        this.resource = resource;
    }

    /**
     * The constants below are built once when the class loads, and the same objects are returned
     * or dispatched every time.
     */
    public static final AdvancedStatus SEC420 = AdvancedStatus.build("SEC420", "error");

    public static final AdvancedStatus SEC412 = AdvancedStatus.build("SEC412", "warning");

    public static final AdvancedStatus CFG100 = AdvancedStatus.build("CFG100", "warning", Message.INCORRECT_TIME);

    public static final AdvancedStatus N000 = AdvancedStatus.build("N000", "info", Message.USER_NOT_AUTHENTICATED);

    // A passive authentication attempt was made
    public static final AdvancedStatus N001 = AdvancedStatus.build("N001", "info", Message.PASSIVE_AUTHENTICATION);

    public static final AdvancedStatus N005 = AdvancedStatus.build("N005", "info", Message.AUTHENTICATION_CANCELED);

    public static final AdvancedStatus N010 = AdvancedStatus.build("N010", "warning");

    public static final AdvancedStatus N011 = AdvancedStatus.build("N011", "info", Message.AUTHENTICATED_WITH_TEMP_PASS);

    public static final AdvancedStatus N111 = AdvancedStatus.build("N111", "warning");

    public static final AdvancedStatus N130 = AdvancedStatus.build("N130", "error");

    public static AdvancedStatus P100 = AdvancedStatus.build("P100", "error", null);

    // Application is not registered
    public static final AdvancedStatus R400 = AdvancedStatus.build("R400", "error", Message.DCR_ERROR_APPLICATION_IS_NOT_REGISTERED);

    // An error occured fetching the access token
    public static final AdvancedStatus R401 = AdvancedStatus.build("R401", "error", Message.DCR_ERROR_FETCHING_ACCESS_TOKEN);

    // An error occured fetching the registration code
    public static final AdvancedStatus REG500 = AdvancedStatus.build("REG500", "error", Message.DCR_ERROR_FETCHING_REGISTRATION_CODE);

    /**
     * Builds a configuration error whose id is CFG followed by the decimal index, so CFG(3) gives
     * id CFG3 at level error. The CFG100 constant is a warning, but every id built here is an
     * error.
     */
    public static AdvancedStatus CFG(int index) {
        return AdvancedStatus.build("CFG".concat(Integer.toString(index)), "error");
    }

    /**
     * Z010 and Z011 carry only the resource they concern, with no message.
     */
    public static AdvancedStatus Z010(String resource) {
        return AdvancedStatus.build("Z010", "info", null, resource);
    }

    public static AdvancedStatus Z011(String resource) {
        return AdvancedStatus.build("Z011", "info", null, resource);
    }

    /**
     * The Z1xx factories are error statuses that keep the caller's message and resource;
     * fromAuthorizationErrorResponse picks among them.
     */
    public static AdvancedStatus Z100(String message, String resource) {
        return AdvancedStatus.build("Z100", "error", message, resource);
    }

    public static AdvancedStatus Z110(String message, String resource) {
        return AdvancedStatus.build("Z110", "error", message, resource);
    }

    public static AdvancedStatus Z120(String message, String resource) {
        return AdvancedStatus.build("Z120", "error", message, resource);
    }

    public static AdvancedStatus Z130(String message, String resource) {
        return AdvancedStatus.build("Z130", "error", message, resource);
    }

    public static AdvancedStatus Z169(String message, String resource) {
        return AdvancedStatus.build("Z169", "error", message, resource);
    }

    public static AdvancedStatus Z500(String resource) {
        return AdvancedStatus.build("Z500", "error", null, resource);
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getResource() {
        return resource;
    }

    @Override
    public String toString() {
        // Null fields print as null, so N000 renders as { id: N000 level: info message: user not
        // authenticated resource: null }.
        StringBuilder sb = new StringBuilder();
        sb.append("{ id: ").append(id);
        sb.append(" level: ").append(level);
        sb.append(" message: ").append(message);
        sb.append(" resource: ").append(resource).append(" }");
        return sb.toString();
    }

    // Maps the authorization error headers and the <details> of the response body to a status
    public static AdvancedStatus fromAuthorizationErrorResponse(HttpResponse response, String responseBody, String resource) {
        // A header value is only taken when exactly one header of that name is present, so an
        // absent or repeated header leaves the value null.
        Header[] authzErrorCodes = response.getHeaders("Authzf-Error-Code");
        Header[] authzSubErrorCodes = response.getHeaders("Authzf-Sub-Error-Code");
        Header[] authzErrorDetails = response.getHeaders("Authzf-Error-Details");
        String authzErrorCode = null;
        String authzSubErrorCode = null;
        String authzErrorDetail = null;
        if (authzErrorCodes.length == 1) {
            authzErrorCode = authzErrorCodes[0].getValue();
            Log.d(LOG_TAG, "AUTHZ_ERROR_CODE: " + authzErrorCode);
        }
        if (authzSubErrorCodes.length == 1) {
            authzSubErrorCode = authzSubErrorCodes[0].getValue();
            Log.d(LOG_TAG, "AUTHZ_SUB_ERROR_CODE: " + authzSubErrorCode);
        }
        if (authzErrorDetails.length == 1) {
            authzErrorDetail = authzErrorDetails[0].getValue();
            Log.d(LOG_TAG, "AUTHZ_ERROR_DETAILS: " + authzErrorDetail);
        }
        // When a sub-error code is present, it takes precedence over the main code in choosing the
        // status.
        if (authzSubErrorCode != null) {
            Log.d(LOG_TAG, "Replacing AUTHZ_ERROR_CODE: " + authzErrorCode + " with AUTHZ_SUB_ERROR_CODE: " + authzSubErrorCode);
            authzErrorCode = authzSubErrorCode;
        }
        // The message defaults to the details header. It is replaced by the body text between the
        // first <details> and the first </details>: for a body <e><details>token
        // expired</details></e>, the start index skips the nine characters of the opening tag and
        // the message becomes token expired.
        String authMessage = authzErrorDetail;
        if (responseBody != null && responseBody.contains("<details>") && responseBody.contains("</details>")) {
            int detailsBeginIndex = responseBody.indexOf("<details>") + "<details>".length();
            int detailsEndIndex = responseBody.indexOf("</details>");
            authMessage = responseBody.substring(detailsBeginIndex, detailsEndIndex);
        }
        Log.d(LOG_TAG, "Authorization error message: " + authMessage);
        // Known codes map to specific statuses that carry the message and resource, for example
        // 1010 to Z110 and network to Z120. mismatch returns the shared SEC412 constant, which has
        // no message or resource. Any other code, and a missing code, falls back to Z100.
        if (authzErrorCode != null) {
            switch (authzErrorCode) {
                case "1010":
                    return AdvancedStatus.Z110(authMessage, resource);
                case "invalid":
                    return AdvancedStatus.Z130(authMessage, resource);
                case "authzNone":
                    return AdvancedStatus.Z169(authMessage, resource);
                case "network":
                    return AdvancedStatus.Z120(authMessage, resource);
                case "mismatch":
                    return AdvancedStatus.SEC412;
                default:
                    return AdvancedStatus.Z100(authMessage, resource);
            }
        }
        return AdvancedStatus.Z100(authMessage, resource);
    }
}
