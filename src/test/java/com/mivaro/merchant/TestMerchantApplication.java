package com.mivaro.merchant;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Test-only application. Robolectric uses "Test" + the manifest's application class (same package)
 * when it exists on the test class path. One sandbox (and so ARouter's static state: hasInit, the
 * Application it was given, Warehouse) is shared by all tests, while each test gets a new
 * Application; Robolectric calls onTerminate() at teardown, so reset ARouter there
 * (ARouter.getInstance().destroy() works because MerchantApplication calls openDebug()) and let the
 * next test's MerchantApplication.onCreate() init it again with its own Application.
 */
public class TestMerchantApplication extends MerchantApplication {
    @Override
    public void onTerminate() {
        ARouter.getInstance().destroy();
        super.onTerminate();
    }
}
