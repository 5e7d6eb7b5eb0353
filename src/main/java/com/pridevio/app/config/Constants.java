/*
 * Route paths for the main, login, scan and web view screens, two external page URLs, and the
 * shared-preferences keys for account, privacy consent, privacy policy and shop name.
 */
package com.pridevio.app.config;

/**
 * Each route path has two segments, /group/name, and each key string is used verbatim as a
 * preferences key.
 */
public class Constants {

    /**
     * 主页ActivityPath
     */
    public static final String ROUTE_MAIN_ACTIVITY = "/main/mainActivity";

    /**
     * 登录ActivityPath
     */
    public static final String ROUTE_LOGIN_ACTIVITY = "/login/loginActivity";

    /**
     * 扫码ActivityPath
     */
    public static final String ROUTE_SCAN_ACTIVITY = "/scanCode/scanActivity";

    /**
     * WebView ActivityPath
     */
    public static final String ROUTE_WEB_VIEW_ACTIVITY = "/webView/webViewActivity";

    /**
     * 隐私协议
     */
    public static final String URL_PRIVACY_POLICY = "https://oss.merchant.example/shbs/zyshbs/files/merchant_privacy_policy.html";

    /**
     * 备案信息
     */
    public static final String URL_ICP = "https://beian.miit.gov.cn/#/home";

    /**
     * 缓存中 用户账号的Key
     */
    public static final String SHARED_PREFS_KEY_ACCOUNT = "account";

    /**
     * 缓存中 用户是否同意过隐私政策的Key
     */
    public static final String SHARED_PREFS_KEY_AGREE_PRIVACY = "agreePrivacy";

    /**
     * 缓存中 隐私声明的Key
     */
    public static final String SHARED_PREFS_KEY_PRIVACY_POLICY = "privacyPolicy";

    /**
     * 缓存中 商店名称的Key
     */
    public static final String SHARED_PREFS_KEY_SHOP_NAME = "shopName";
}
