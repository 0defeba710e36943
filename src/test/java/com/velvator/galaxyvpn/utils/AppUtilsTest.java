/*
 * Exercises AppUtils against Robolectric's activity, window, file and intent shadows. It checks
 * full-screen landscape switching on and off, and reading a file as text or bytes, with null for a
 * missing file. It also checks that the market page opens with FLAG_ACTIVITY_NEW_TASK only when
 * the context is not an Activity.
 */
package com.velvator.galaxyvpn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fullScreenLandscapeTurnsOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.setFullScreenLandscape(activity, true);
        // Masking keeps the check independent of other window flags the activity already has.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        AppUtils.setFullScreenLandscape(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Switching off sets portrait, not whatever orientation was requested before.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void readsAFileAsStringOrBytesAndNullWhenMissing() throws Exception {
        File file = folder.newFile("servers.txt");
        Files.write(file.toPath(), "127.0.0.1\n".getBytes());
        assertEquals("127.0.0.1\n", AppUtils.readFileAsString(file));
        assertArrayEquals("127.0.0.1\n".getBytes(), AppUtils.readFileBytesFromPath(file.getPath()));

        File missing = new File(folder.getRoot(), "missing");
        // A missing file gives null rather than an exception, for both readers.
        assertNull(AppUtils.readFileAsString(missing));
        assertNull(AppUtils.readFileBytesFromPath(missing.getPath()));
    }

    @Test
    public void marketPageOpensWithANewTaskOnlyOutsideAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openMarketPage(activity);
        Intent fromActivity = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fromActivity.getAction());
        // The URI carries the app's package name.
        assertEquals("market://details?id=com.velvator.galaxyvpn", fromActivity.getDataString());
        // Started from an Activity, the market page joins the current task.
        assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Application application = RuntimeEnvironment.getApplication();
        AppUtils.openMarketPage(application);
        // The shadow records started intents instead of launching anything.
        Intent fromApplication = shadowOf(application).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApplication.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
