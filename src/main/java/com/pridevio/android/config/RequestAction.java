/*
 * Constant strings: a success code value and relative request paths, each path beginning with a
 * slash.
 */
package com.pridevio.android.config;

public class RequestAction {

    public static final String REQUEST_SUCCESS = "1";

    //修改密码
    public static final String URL_CHANGE_PWD = "/api/mc/merchant/resetPwd.do";

    //首页
    public static final String URL_HOME = "/merchantIndex/index.htm";

    //登陆
    public static final String URL_LOGIN = "/merchantIndex/login.htm";
}
