/*
 * Initializes the shared context, logging and shared-preferences helpers with the application
 * instance at process start, then enables ARouter logging and debug mode before initializing the
 * router.
 */
package com.mivaro.merchant;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.log.LogUtil;
import com.pridevio.utils.ContextUtil;

public class MerchantApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ContextUtil.init(this);
        LogUtil.init(this);
        SharedPrefsUtil.init(this);

        ARouter.openLog();     // Print log
        ARouter.openDebug();   // Enable debugging mode
        ARouter.init(this);
    }
}
