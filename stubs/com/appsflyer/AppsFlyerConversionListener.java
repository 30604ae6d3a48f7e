package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution service's conversion listener (its library runs only on Android).
 */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> map);

    void onConversionDataFail(String s);

    void onAppOpenAttribution(Map<String, String> map);

    void onAttributionFailure(String s);
}
