/*
 * Checks four ThreadUtils behaviours: deferred tasks resolve with their result, and sleeps keep an
 * interrupt. It also checks that dp converts by display density and that posts from a background
 * thread run on the main looper at once or after their delay.
 */
package com.velvator.galaxyvpn.utils;

import android.os.Looper;

import com.velvator.galaxyvpn.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    @Test
    public void aDeferredTaskResolvesWithItsValueAfterItsSleep() throws InterruptedException {
        AtomicLong resolved = new AtomicLong();
        long start = System.nanoTime();
        ThreadUtils.getDeferredManager().when(() -> {
            ThreadUtils.sleepMillis(100);
            return 42L;
        }).done(value -> resolved.set(value));
        // Looper time and real pauses let the task sleep and its done callback deliver before the
        // value is read.
        MainLooper.run(1000);
        assertEquals(42L, resolved.get());
        // At least 100 ms of real elapsed time shows the sleep actually happened.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
    }

    @Test
    public void anInterruptedSleepKeepsTheInterruptFlag() {
        Thread.currentThread().interrupt();
        ThreadUtils.sleepMillis(1000);
        // Thread.interrupted also clears the flag, so it does not leak into later tests.
        assertTrue(Thread.interrupted());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByTheDisplayDensity() {
        // xhdpi has a density of 2, so 10 dp is 20 px.
        assertEquals(20, ThreadUtils.dpToPx(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void postsRunOnTheMainThreadNowOrAfterTheirDelay() throws InterruptedException {
        List<String> ran = new ArrayList<>();
        Thread background = new Thread(() -> {
            ThreadUtils.postToMainThread(() -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "now" : "off main"));
            ThreadUtils.postToMainThreadDelayed(500, () -> ran.add("later"));
        });
        background.start();
        background.join();

        // At 499 ms only the immediate post has run; the delayed one runs exactly at 500.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(List.of("now"), ran);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "later"), ran);
    }
}
