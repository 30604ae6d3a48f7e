package com.mtl.framework.eventbus;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the framework's event bus: post calls, on the posting thread, each registered
 * object's public one-argument methods that accept the event.
 */
public class MBus {
    private static final MBus DEFAULT = new MBus();
    private final Set<Object> mSubscribers = new CopyOnWriteArraySet<>();

    public static MBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        mSubscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : mSubscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0] != Object.class && types[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        Log.e("MBus", "post " + event, e);
                    }
                }
            }
        }
    }
}
