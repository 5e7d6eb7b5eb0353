package com.mivaro.merchant;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.mivaro.merchant";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 111;
    public static final String VERSION_NAME = "1.1.1";
}
