package com.pridevio.android.config;

import com.pridevio.android.util.LogUtils;

public class AppConfigs {

    enum Environment {
        SIT("sit"),
        PRE("pre"),
        PREXG("prexg"),
        PRD("");

        private final String env;

        Environment(String env) {
            this.env = env;
        }
        public String getEnv() {
            return env;
        }
    }

    private static final Environment ENV = Environment.PRD;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String mini_ID = "YOUR_MINI_PROGRAM_ID";

    public static final String CN = "cn";

    public static final String URL = "https://pfs%1$s.%2$smerchant.example/pfs-web";

    private static String sHttpUrl;

    static {
        if (Environment.PRD == ENV) { //测试环境，正式环境
            //正式环境
            sHttpUrl = String.format(URL, ENV.getEnv(), "");
            LogUtils.isDebug = true;
        } else {
            //非正式环境
            //CN   国内环境
            sHttpUrl = String.format(URL, ENV.getEnv(), CN);
            LogUtils.isDebug = true;
        }
    }

    /**
     * The interface name is appended as is, e.g. URL_LOGIN gives the base URL followed by
     * /merchantIndex/login.htm.
     */
    public static String getHttpUrl(String interfaceName) {
        return sHttpUrl + interfaceName;
    }
}
