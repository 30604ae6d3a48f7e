package com.appsflyer.attribution;

/**
 * Stand-in for the attribution service's request listener.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int i, String s);
}
