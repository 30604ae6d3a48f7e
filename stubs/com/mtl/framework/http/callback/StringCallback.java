package com.mtl.framework.http.callback;

/**
 * Stand-in for the framework's HTTP callback: onResponse gets a 2xx answer's body with the request
 * time and the answer and hand-over times; anything else goes to onError.
 */
public interface StringCallback {
    void onError(Throwable throwable);

    void onResponse(String result, long reqTimestamp, double callbackTimestamp, double handleTimestamp);
}
