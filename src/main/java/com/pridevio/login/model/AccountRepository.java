/*
 * Sends login and password-change requests as form posts through OkHttpUtils, using one lazily
 * created shared instance. Each method encrypts every password with DesUtils, URL-encodes the
 * result as UTF-8, builds the endpoint with AppConfigs.getHttpUrl and passes the caller's callback
 * on. The server's reply therefore reaches the caller only through that callback.
 */
package com.pridevio.login.model;

import com.pridevio.app.config.AppConfigs;
import com.pridevio.log.LogUtil;
import com.pridevio.network.http.OkHttpUtils;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.utils.DesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户登录与修改密码仓库类
 */

public class AccountRepository {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AccountRepository mInstance;

    private static final String UTF_8 = "UTF-8";

    private AccountRepository() {
    }

    public static AccountRepository getInstance() {
        if (mInstance == null) {
            synchronized (AccountRepository.class) {
                if (mInstance == null) {
                    mInstance = new AccountRepository();
                }
            }
        }
        return mInstance;
    }

    public synchronized void login(String account, String password, JSONObjCallback callback) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userName", account);
            params.put("password", URLEncoder.encode(DesUtils.encryption(password), UTF_8));
            String url = AppConfigs.getHttpUrl("/merchantIndex/login.htm");
            OkHttpUtils.getInstance().postForm(url, params, OkHttpUtils.TAG_DEFAULT, callback);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("AccountRepository", e.getMessage());
        }
    }

    public synchronized void changePwd(String account, String oldPwd, String newPwd, JSONObjCallback callback) {
        try {
            Map<String, Object> params = new HashMap<>();
            // The account goes unencrypted under cashStaffId; only the two passwords are
            // encrypted.
            params.put("cashStaffId", account);
            params.put("oldCashStaffPwd", URLEncoder.encode(DesUtils.encryption(oldPwd), UTF_8));
            params.put("cashStaffPwd", URLEncoder.encode(DesUtils.encryption(newPwd), UTF_8));
            String url = AppConfigs.getHttpUrl("/api/mc/merchant/resetPwd.do");
            OkHttpUtils.getInstance().postForm(url, params, OkHttpUtils.TAG_DEFAULT, callback);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("AccountRepository", e.getMessage());
        }
    }
}
