package com.mtl.framework.base;

/**
 * Stand-in for the framework's lazy singleton: get() creates the instance once, through create().
 */
public abstract class Singleton<T> {
    private volatile T mInstance;

    public abstract T create();

    public T get() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
