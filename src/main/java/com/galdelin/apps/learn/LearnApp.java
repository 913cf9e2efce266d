/*
 * Application class that installs MultiDex as soon as the base context is attached. In onCreate it
 * calls the DexBridge hook before the framework onCreate, then plants the app's log tree.
 */
package com.galdelin.apps.learn;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import app.logging.AppLog;

public class LearnApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that secondary dex files are loaded before any other app
        // code needs their classes.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/galdelin/apps/learn/LearnApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        AppLog.plant(new AppLog.LogTree());
    }
}
