/*
 * Holds string constants named as preference keys; all six values differ, so no two constants can
 * address the same stored entry.
 */
package com.velvator.galaxyvpn.utils;

public class PrefKeys {
    public static final String LOGIN_GUIDE = "login_guide";

    public static final String PRAISE_GUIDE_OK = "KEY_PRAISE_GUIDE_OK";
    public static final String PRAISE_CREATE_COUNT = "KEY_PRAISE_CREATE_COUNT";
    public static final String PRAISE_GUIDE_CANCEL_COUNT = "KEY_PRAISE_GUIDE_CANCEL_COUNT";

    public static final String MM_GUIDE_NOMORE = "KEY_MM_GUIDE_NOMORE";
    public static final String AUTO_BOOST = "KEY_AUTO_BOOST";
}
