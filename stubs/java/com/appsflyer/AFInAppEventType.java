/*
 * Stand-in for the AppsFlyer SDK's event names (not served by any registry): the ones the app sends.
 */
package com.appsflyer;

public final class AFInAppEventType {
    public static final String RE_ENGAGE = "re_engage";
    public static final String CONTENT_VIEW = "content_view";
    public static final String AD_VIEW = "ad_view";
    public static final String LOGIN = "login";
    public static final String UPDATE = "update";

    private AFInAppEventType() {}
}
