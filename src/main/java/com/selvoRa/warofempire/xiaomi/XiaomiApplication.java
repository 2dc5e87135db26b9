/*
 * Application subclass whose startup only runs the superclass's, plus one shared MiAppInfo slot.
 */
package com.selvoRa.warofempire.xiaomi;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class XiaomiApplication extends Application {
    /**
     * Static and never set here, so it stays null until assigned.
     */
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
