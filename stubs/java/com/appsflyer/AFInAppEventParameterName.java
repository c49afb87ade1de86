/*
 * Stand-in for the AppsFlyer SDK's event parameter names (not served by any registry): the ones the
 * app sets.
 */
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_TYPE = "content_type";
    public static final String CONTENT = "content";
    public static final String NEW_VERSION = "new_version";

    private AFInAppEventParameterName() {}
}
