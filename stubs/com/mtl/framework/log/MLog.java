package com.mtl.framework.log;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the framework's logger: writes to android.util.Log and hands every line to each
 * added Exporter.
 */
public class MLog {
    private static final String TAG = "MLog";
    private static final CopyOnWriteArrayList<Exporter> EXPORTERS = new CopyOnWriteArrayList<>();

    public static void addExporter(Exporter exporter) {
        EXPORTERS.addIfAbsent(exporter);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(Throwable throwable) {
        e(TAG, Log.getStackTraceString(throwable));
    }

    public static void e(String msg, Throwable throwable) {
        e(TAG, msg + "\n" + Log.getStackTraceString(throwable));
    }

    private static void log(int level, String tag, String msg) {
        Log.println(level, tag, String.valueOf(msg));
        for (Exporter exporter : EXPORTERS) {
            exporter.log(level, tag, new String[0], new String[]{msg}, System.currentTimeMillis());
        }
    }
}
