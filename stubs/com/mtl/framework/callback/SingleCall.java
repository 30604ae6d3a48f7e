package com.mtl.framework.callback;

/**
 * Stand-in for the framework's one-value callback.
 */
public interface SingleCall<T> {
    void call(T t);
}
