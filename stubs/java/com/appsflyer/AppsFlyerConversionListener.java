/*
 * Stand-in for the AppsFlyer SDK's conversion callback interface (not served by any registry).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);
    void onConversionDataFail(String errorMessage);
    void onAppOpenAttribution(Map<String, String> conversionData);
    void onAttributionFailure(String errorMessage);
}
