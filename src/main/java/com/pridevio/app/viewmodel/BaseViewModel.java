/*
 * Base view model tied to the Application, with a helper that clears the login by dropping all
 * HTTP client cookies and the stored shop name.
 */
package com.pridevio.app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.network.http.OkHttpUtils;

public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 清除登录信息
     */
    public void clearLoginInfo() {
        OkHttpUtils.getInstance().removeAllCookies();
        SharedPrefsUtil.remove("shopName");
    }
}
