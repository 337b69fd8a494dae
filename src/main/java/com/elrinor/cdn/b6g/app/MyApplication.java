/*
 * Application entry point that stores itself for getInstance, then initialises the blankj Utils
 * library and Realm in onCreate before any activity is created.
 */
package com.elrinor.cdn.b6g.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import io.realm.Realm;

public class MyApplication extends Application {
    public static boolean hasNewVersion;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Realm.init(this);
    }
}
