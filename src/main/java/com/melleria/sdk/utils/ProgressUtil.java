/*
 * Keeps one static progress dialog. Show and dismiss both post to the main looper, so they run on
 * the UI thread in the order they were called. Showing while the dialog is up only changes its
 * message, and dismissing clears it so that the next show builds a new one.
 */
package com.melleria.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One progress dialog, shown and dismissed on the UI thread whichever thread asks.
 */
public class ProgressUtil {
    /**
     * Read and written only inside the posted runnables, so only on the main thread.
     */
    private static ProgressDialog sDialog;

    public static void showPayTip(final Activity activity, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.setMessage(message);
                    return;
                }
                // Indeterminate and not cancelable, so the user cannot close it; it stays until
                // dismissPayTip.
                sDialog = ProgressDialog.show(activity, null, message, true, false);
            }
        });
    }

    public static void dismissPayTip() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    sDialog.dismiss();
                    // Cleared so that the next show builds a new dialog on the activity it is
                    // given.
                    sDialog = null;
                }
            }
        });
    }
}
