/*
 * Checks change-password input in a fixed order and forwards it to AccountRepository only if every
 * check passes. The first failing check shows a toast and returns false. True means the request
 * was handed on, not that the server accepted it, since the outcome arrives through the callback.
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
 * 修改密码 ViewModel
 */

public class ChangePwdViewModel extends BaseViewModel {
    ChangePwdViewModel(Application application) {
        super(application);
    }

    /**
     * Returns false when the input is refused (a toast says why) and nothing is sent.
     */
    public boolean changePwd(String account, String oldPwd, String newPwd, String confirmPwd,
                             JSONObjCallback callback) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(getApplication(), "请输入账号！");
            return false;
        }

        // Refused when RegexUtils.isNumeric reports true for the account or its length is not
        // exactly 8.
        if (RegexUtils.isNumeric(account) || account.length() != 8) {
            ToastUtil.showShort(getApplication(), "输入的账号格式错误！");
            return false;
        }

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShort(getApplication(), "请输入原密码！");
            return false;
        }

        // Lengths 6 to 12 inclusive pass: a 5-character password is refused and a 12-character one
        // accepted; the same range applies to the new and confirmation passwords.
        if (oldPwd.length() < 6 || oldPwd.length() > 12) {
            ToastUtil.showShort(getApplication(), "输入的原密码格式错误！");
            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShort(getApplication(), "请输入新密码！");
            return false;
        }

        if (newPwd.length() < 6 || newPwd.length() > 12) {
            ToastUtil.showShort(getApplication(), "输入的新密码格式错误！");
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showShort(getApplication(), "请再次输入新密码！");
            return false;
        }

        if (confirmPwd.length() < 6 || confirmPwd.length() > 12) {
            ToastUtil.showShort(getApplication(), "输入的新密码格式错误！");
            return false;
        }

        // Compared only after both lengths pass; confirmPwd itself is never sent.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.showShort(getApplication(), "两次输入的新密码不一致！");
            return false;
        }

        AccountRepository.getInstance().changePwd(account, oldPwd, newPwd, callback);
        return true;
    }
}
