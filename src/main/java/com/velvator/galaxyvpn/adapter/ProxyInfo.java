/*
 * Holds one proxy server's fields plus row state that ProxyItemView reads and changes;
 * mLastPingTime 0 means no ping result yet.
 */
package com.velvator.galaxyvpn.adapter;

public class ProxyInfo {
    public int id;
    public String server;
    public String server_name;
    public String server_icon;
    public int port;
    public String password;
    public String method;
    public String created_ad;
    public String updated_at;

    public boolean mSelected;
    public boolean mAutoFast;
    public boolean mCanPing = true;
    public int mLastPingTime = 0;
}
