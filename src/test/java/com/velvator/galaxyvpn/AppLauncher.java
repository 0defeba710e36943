/*
 * Builds MainActivity through create, start and resume and advances the main looper. It then takes
 * the RecyclerView that MainActivity set as its content and prints one tab-separated line per
 * laid-out row.
 */
package com.velvator.galaxyvpn;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as a device would: XApp from the manifest, then the launcher
 * activity. Lets it run for 15 s of its own time, then prints each row's name and ping text.
 * Not a test (mvn test leaves it out); run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainLooper.run(15000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The grid is MainActivity's only content view, so it is child 0 of android.R.id.content.
        RecyclerView rows = (RecyclerView) content.getChildAt(0);
        // Only rows laid out on the simulated screen are counted and printed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_country);
            TextView ping = rows.getChildAt(i).findViewById(R.id.item_ping_time);
            System.out.println(name.getText() + "\t" + ping.getText());
        }
    }
}
