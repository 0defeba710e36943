/*
 * Advances app time in fixed steps; run(15000) takes 150 steps and about 1.5 s of real sleep.
 */
package com.velvator.galaxyvpn;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lets the main looper run for a span of the app's time, in 100 ms steps with a short real pause
 * in each, so that results from background threads (pings, AsyncTask) reach the main thread.
 */
public class MainLooper {
    public static void run(long appMillis) throws InterruptedException {
        // Spans round up to whole steps: run(150) idles 200 ms.
        for (long t = 0; t < appMillis; t += 100) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
