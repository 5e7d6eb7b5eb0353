/*
 * Creates the login and change-password view models with the Application held by a single shared
 * factory.
 */
package com.pridevio.login.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 账户 ViewModel 工厂类
 */

public class AccountVMFactory implements ViewModelProvider.Factory {
    private static volatile AccountVMFactory sInstance;

    private final Application mApplication;

    private AccountVMFactory(Application application) {
        this.mApplication = application;
    }

    /**
     * The first call fixes the Application; later calls return the same factory and ignore their
     * argument.
     */
    public static AccountVMFactory getInstance(Application application) {
        if (sInstance == null) {
            synchronized (AccountVMFactory.class) {
                if (sInstance == null) {
                    sInstance = new AccountVMFactory(application);
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts the named class or a subclass of it. Each request builds a new
        // view model with the stored Application; a class assignable to neither model throws
        // IllegalArgumentException.
        if (LoginViewModel.class.isAssignableFrom(modelClass)) {
            return (T) new LoginViewModel(mApplication);
        } else if (ChangePwdViewModel.class.isAssignableFrom(modelClass)) {
            return (T) new ChangePwdViewModel(mApplication);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " +
                modelClass.getName());
    }
}
