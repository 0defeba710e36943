/*
 * Mocks MobclickAgent to check how Analytics reports two events. Ping times go into buckets, keyed
 * by the server name cut to letters and digits, with Chinese letters kept. Connected time is sent
 * only after markConnectStart.
 */
package com.velvator.galaxyvpn.utils;

import com.umeng.analytics.MobclickAgent;
import com.velvator.galaxyvpn.XApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void pingTimeIsSentInItsBucketUnderTheCutName() {
        // Bucket bounds are inclusive: 30 goes to t_30, 31 to t_50, 70.5 and 90 to t_90, and
        // anything above 200 to t_200+.
        Object[][] buckets = {{30f, "t_30"}, {31f, "t_50"}, {70.5f, "t_90"}, {90f, "t_90"}, {200f, "t_200"},
                {200.5f, "t_200+"}};
        try (MockedStatic<MobclickAgent> mobclickAgent = mockStatic(MobclickAgent.class)) {
            for (Object[] bucket : buckets) {
                Analytics.reportPingTime("Tokyo #1_东京", (float) bucket[0]);
                mobclickAgent.verify(() -> MobclickAgent.onEvent(XApp.getContext(), Analytics.EVENT_PING_TIME,
                        Map.of("Tokyo1东京", (String) bucket[1])));
                // Clears the recorded calls so each verify sees only the latest report.
                mobclickAgent.clearInvocations();
            }
        }
    }

    @Test
    public void connectedTimeIsSentOnceAfterMarkConnectStart() {
        try (MockedStatic<MobclickAgent> mobclickAgent = mockStatic(MobclickAgent.class)) {
            Analytics.reportVpnConnectedTime("US #2");
            mobclickAgent.verify(() -> MobclickAgent.onEvent(any(), eq(Analytics.EVENT_VPN_CONNECTED_TIME), anyMap()),
                    never());

            Analytics.markConnectStart();
            Analytics.reportVpnConnectedTime("US #2");
            Analytics.reportVpnConnectedTime("US #2");
            // verify means exactly once, so the second report sent nothing; t_0 because almost no
            // time passed since the mark.
            mobclickAgent.verify(() -> MobclickAgent.onEvent(XApp.getContext(), Analytics.EVENT_VPN_CONNECTED_TIME,
                    Map.of("US2", "t_0")));
        }
    }
}
