/*
 * Picks the backend environment when the class loads, from the "env" string in SharedPrefsUtil,
 * then derives the base URL and the LogUtil debug flag from it; getHttpUrl appends a path to that
 * URL. Because the static block reads SharedPrefsUtil, SharedPrefsUtil.init must run before this
 * class is first touched.
 */
package com.pridevio.app.config;

import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.log.LogUtil;

public class AppConfigs {

    public enum Environment {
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

    private static Environment ENV = Environment.PRD;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String mini_ID = "YOUR_MINI_PROGRAM_ID";

    public static final String CN = "cn";

    public static final String URL = "https://pfs%1$s.%2$smerchant.example/pfs-web";

    /**
     * Java system property that replaces URL, e.g. http://127.0.0.1:8080/pfs-web for the backend
     * stand-in in stubs/server.
     */
    public static final String URL_PROPERTY = "merchant.url";

    private static String sHttpUrl;

    static {
        // The env stored by EnvDialogFragment is read when the process starts.
        String env = SharedPrefsUtil.getString("env", "");
        // A stored value matching no env string leaves ENV at PRD.
        for (Environment environment : Environment.values()) {
            if (environment.getEnv().equals(env)) {
                ENV = environment;
            }
        }
        setENV(ENV);
    }

    public static void setENV(Environment env) {
        ENV = env;
        String url = System.getProperty(URL_PROPERTY, URL);
        if (Environment.PRD == ENV) { //测试环境，正式环境
            //正式环境
            sHttpUrl = String.format(url, ENV.getEnv(), "");
            LogUtil.isDebug = false;
        } else {
            //非正式环境
            //CN   国内环境
            sHttpUrl = String.format(url, ENV.getEnv(), CN);
            LogUtil.isDebug = true;
        }
    }

    public static String getHttpUrl(String interfaceName) {
        // No separator is added, so interfaceName must begin with "/".
        return sHttpUrl + interfaceName;
    }
}
