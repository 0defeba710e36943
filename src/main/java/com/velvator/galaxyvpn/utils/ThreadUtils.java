/*
 * Provides shared threading helpers: one jdeferred AndroidDeferredManager for promise-style work,
 * a Handler bound to the main looper for posting work to the UI thread, an interrupt-preserving
 * sleep, and a dp-to-pixel conversion. Both shared objects are created once, when the class loads.
 */
package com.velvator.galaxyvpn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import org.jdeferred.android.AndroidDeferredManager;

public class ThreadUtils {
    private static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whatever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AndroidDeferredManager getDeferredManager() {
        return deferredManager;
    }

    public static int dpToPx(Context context, int dp) {
        // The result is truncated: 10 dp at density 2.625 is 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainThreadDelayed(long delayMillis, Runnable r) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that the exception cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
