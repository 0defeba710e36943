/*
 * Stores the application context statically in onCreate for code that has no Context; getContext
 * returns null before then.
 */
package com.velvator.galaxyvpn;

import android.app.Application;
import android.content.Context;

public class XApp extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }
}
