package com.mtl.framework.callback;

/**
 * Stand-in for the framework's callback of an asynchronous SDK call.
 */
public interface OptCallBack<T> {
    void onComplete(T result, Object... t);

    void onError(Throwable throwable);
}
