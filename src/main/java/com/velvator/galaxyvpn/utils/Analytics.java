/*
 * Buckets timing measurements into labelled ranges and sends them as analytics events keyed by a
 * filtered server name. markConnectStart must run before reportVpnConnectedTime, which reads and
 * then clears the shared startTime, so each mark yields at most one connected-time report.
 * reportPingTime needs no prior call and keeps no state.
 */
package com.velvator.galaxyvpn.utils;

import com.umeng.analytics.MobclickAgent;
import com.velvator.galaxyvpn.XApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Analytics {

    public static final String EVENT_VPN_CONNECTED_CLICK = "VPN_CONNECTED_CLICK";
    public static final String EVENT_VPN_DISCONNECTED_CLICK = "VPN_DISCONNECTED_CLICK";
    public static final String EVENT_SWITCH_VPN = "SWITCH_VPN";
    public static final String EVENT_CONNECTED_VPN_NAME = "CONNECTED_VPN_NAME";
    public static final String EVENT_VPN_CONNECTED_TIME = "VPN_CONNECTED_TIME";
    public static final String EVENT_PING_TIME = "PING_TIME";


    public static final String EVENT_PRAISE_DIALOG_OK = "PRAISE_DIALOG_OK";
    public static final String EVENT_SHOW_PRAISE_DIALOG = "SHOW_PRAISE_DIALOG";

    // in millis
    private static long startTime;

    public static void markConnectStart() {
        startTime = System.currentTimeMillis();
    }

    public static void reportVpnConnectedTime(String vpnName) {
        // With no preceding mark, or after a report has already consumed it, nothing is sent.
        if (startTime > 0) {
            long time = System.currentTimeMillis() - startTime;
            Map<String, String> event = new HashMap<>();
            String key;

            // Bounds are inclusive and checked in ascending order, so 45000 ms fails the 200 ms
            // test and lands in "t_1", while 7200001 ms falls through to "t_120+".
            if (time <= 200) {
                key = "t_0";
            } else if (time <= minuteToMillis(1)) {
                key = "t_1";
            } else if (time <= minuteToMillis(10)) {
                key = "t_10";
            } else if (time <= minuteToMillis(30)) {
                key = "t_30";
            } else if (time <= minuteToMillis(60)) {
                key = "t_60";
            } else if (time <= minuteToMillis(120)) {
                key = "t_120";
            } else {
                key = "t_120+";
            }

            Pattern p = Pattern.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(vpnName);
            StringBuffer trim = new StringBuffer();
            while (m.find()) {
                trim.append(m.group());
            }
            String analyticsKey = trim.toString();
            // The filtered server name is the attribute key and the time bucket is its value.
            event.put(analyticsKey, key);
            MobclickAgent.onEvent(XApp.getContext(), Analytics.EVENT_VPN_CONNECTED_TIME, event);
            startTime = 0;
        }
    }

    public static void reportPingTime(String name, float pingTime) {
        Map<String, String> event = new HashMap<>();
        String key;
        // Same ascending, inclusive ladder as the connect timer, so 45 goes to "t_50"; a NaN fails
        // every comparison and ends in "t_200+".
        if (pingTime <= 30) {
            key = "t_30";
        } else if (pingTime <= 50) {
            key = "t_50";
        } else if (pingTime <= 70) {
            key = "t_70";
        } else if (pingTime <= 90) {
            key = "t_90";
        } else if (pingTime <= 110) {
            key = "t_110";
        } else if (pingTime <= 150) {
            key = "t_150";
        } else if (pingTime <= 180) {
            key = "t_180";
        } else if (pingTime <= 200) {
            key = "t_200";
        } else {
            key = "t_200+";
        }
        Pattern p = Pattern.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(name);
        StringBuffer trim = new StringBuffer();
        while (m.find()) {
            trim.append(m.group());
        }
        String analyticsKey = trim.toString();
        event.put(analyticsKey, key);
        MobclickAgent.onEvent(XApp.getContext(), Analytics.EVENT_PING_TIME, event);
    }


    /**
     * The largest value used here, 120 minutes, is 7200000, well within int range.
     */
    private static int minuteToMillis(int minutes) {
        return minutes * 60 * 1000;
    }
}
