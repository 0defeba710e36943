package com.velvator.galaxyvpn.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.velvator.galaxyvpn.MainLooper;
import com.velvator.galaxyvpn.R;
import com.velvator.galaxyvpn.XApp;
import com.velvator.galaxyvpn.utils.Analytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProxyItemViewTest {
    private Activity activity;
    private MockedStatic<MobclickAgent> mobclickAgent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static mock stays registered on this thread until closed; tearDown must close it or
        // the next test's mockStatic fails.
        mobclickAgent = mockStatic(MobclickAgent.class);
    }

    @After
    public void tearDown() {
        mobclickAgent.close();
    }

    private static ProxyInfo proxy(String server) {
        ProxyInfo info = new ProxyInfo();
        info.server_name = "Loop back";
        info.server = server;
        return info;
    }

    /**
     * Creates and binds the row as GridProxyAdapter does; its ping loop starts once it is shown.
     */
    private ProxyItemView bindRow(ProxyInfo info) {
        GridProxyAdapter adapter = new GridProxyAdapter(Collections.singletonList(info));
        // The FrameLayout only gives inflation a parent; the row is not added to it, so it can
        // later become the activity's content.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return (ProxyItemView) holder.itemView;
    }

    private ProxyItemView showRow(ProxyInfo info) throws InterruptedException {
        ProxyItemView row = bindRow(info);
        activity.setContentView(row);
        MainLooper.run(1000);
        return row;
    }

    private static int signalRes(ProxyItemView row) {
        assertEquals(View.VISIBLE, row.mSignalIcon.getVisibility());
        assertEquals(View.GONE, row.mSignalLoading.getVisibility());
        return shadowOf(row.mSignalIcon.getDrawable()).getCreatedFromResId();
    }

    private static boolean showsAReading(ProxyItemView row) {
        // Matches a reading such as 12ms; the loading text ... and the placeholder x both fail.
        return row.mPingTime.getText().toString().matches("\\d+ms");
    }

    @Test
    public void pingLoopShowsLoadingThenTheReadingAndPingsAgainEveryTenSeconds() throws InterruptedException {
        ProxyItemView row = bindRow(proxy("127.0.0.1"));
        assertEquals("...", row.mPingTime.getText().toString());
        assertEquals(View.VISIBLE, row.mSignalLoading.getVisibility());
        assertTrue(((AnimationDrawable) row.mSignalLoading.getDrawable()).isRunning());
        assertEquals(View.GONE, row.mSignalIcon.getVisibility());

        activity.setContentView(row);
        MainLooper.run(1000);
        assertTrue(showsAReading(row));
        assertEquals(R.drawable.ic_4signal, signalRes(row));

        // Overwriting the text shows when the next ping lands: about 9.5 s after attaching the
        // text is still x, and by 11.5 s a new reading has replaced it, so pings repeat roughly
        // every 10 s.
        row.mPingTime.setText("x");
        MainLooper.run(8500);
        assertEquals("x", row.mPingTime.getText().toString());
        MainLooper.run(2000);
        assertTrue(showsAReading(row));

        // Only the first reading is reported, under the name cut to letters and digits.
        mobclickAgent.verify(() -> MobclickAgent.onEvent(XApp.getContext(), Analytics.EVENT_PING_TIME,
                Map.of("Loopback127001", "t_30")));
    }

    @Test
    public void pingingOffStopsTheLoopAndKeepsTheReadingAndOnStartsItAgain() throws InterruptedException {
        ProxyItemView row = showRow(proxy("127.0.0.1"));
        String reading = row.mPingTime.getText().toString();
        row.setCanPing(false);
        assertEquals(reading, row.mPingTime.getText().toString());
        assertEquals(R.drawable.ic_4signal, signalRes(row));

        row.mPingTime.setText("x");
        // 12 s is longer than the 10 s period, so an unchanged x shows that no ping ran while
        // pinging was off.
        MainLooper.run(12000);
        assertEquals("x", row.mPingTime.getText().toString());

        row.setCanPing(true);
        // The loop restarts at once rather than after a full period, so one second is enough.
        MainLooper.run(1000);
        assertTrue(showsAReading(row));
    }

    @Test
    public void aHostThatDoesNotResolveStaysLoadingAndShowsNoSignalOnceOff() throws InterruptedException {
        // Resolving the host fails every time, so no reading ever replaces the loading state.
        ProxyItemView row = showRow(proxy("nohost.invalid"));
        assertEquals("...", row.mPingTime.getText().toString());
        assertEquals(View.VISIBLE, row.mSignalLoading.getVisibility());

        row.setCanPing(false);
        // Turning pinging off with no reading shows zero bars and stops the loading animation.
        assertEquals(R.drawable.ic_0signal, signalRes(row));
        assertFalse(((AnimationDrawable) row.mSignalLoading.getDrawable()).isRunning());
        mobclickAgent.verify(() -> MobclickAgent.onEvent(any(), anyString(), anyMap()), never());
    }

    @Test
    public void aStoredReadingShowsItsBarsByThreshold() {
        // Upper bounds are inclusive: 150 ms still shows four bars, 250 three, 350 two, and 351
        // drops to one.
        int[][] readings = {{150, R.drawable.ic_4signal}, {250, R.drawable.ic_3signal},
                {350, R.drawable.ic_2signal}, {351, R.drawable.ic_1signal}};
        for (int[] reading : readings) {
            ProxyInfo info = proxy("127.0.0.1");
            // With pinging off and a stored reading, binding alone shows the reading; the row is
            // never attached, so no ping runs.
            info.mCanPing = false;
            info.mLastPingTime = reading[0];
            ProxyItemView row = bindRow(info);
            assertEquals(reading[0] + "ms", row.mPingTime.getText().toString());
            assertEquals(reading[1], signalRes(row));
        }
    }
}
