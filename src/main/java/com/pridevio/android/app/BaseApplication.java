/*
 * Keeps the running application object in a static field, set in onCreate, so code without a
 * Context can reach it.
 */
package com.pridevio.android.app;

import androidx.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static BaseApplication getApplication() {
        return sInstance;
    }
}
