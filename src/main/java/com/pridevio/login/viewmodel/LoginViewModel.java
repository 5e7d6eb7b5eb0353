/*
 * Validates login input and hands it to AccountRepository. Nothing is returned, so a refused input
 * is reported only by a toast and an accepted one only through the callback.
 */
package com.pridevio.login.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.pridevio.app.viewmodel.BaseViewModel;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.login.model.AccountRepository;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.utils.RegexUtils;

/**
 * 登录 ViewModel
 */

public class LoginViewModel extends BaseViewModel {
    LoginViewModel(Application application) {
        super(application);
    }

    public void login(CharSequence account, CharSequence password,
                      JSONObjCallback callback) {
        // TextUtils.isEmpty also treats null as empty, so a null account stops here before
        // toString is called.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(getApplication(), "请输入您的账号！");
            return;
        }
        String accountStr = account.toString();
        if (RegexUtils.isNumeric(accountStr) || accountStr.length() != 8) {
            ToastUtil.showShort(getApplication(), "您输入的账号格式错误！");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(getApplication(), "请输入您的密码！");
            return;
        }

        String pwdStr = password.toString();
        // Passwords of 6 to 12 characters pass; 13 characters are refused.
        if (pwdStr.length() < 6 || pwdStr.length() > 12) {
            ToastUtil.showShort(getApplication(), "您输入的密码格式错误！");
            return;
        }

        AccountRepository.getInstance().login(account.toString(), password.toString(), callback);
    }

}
