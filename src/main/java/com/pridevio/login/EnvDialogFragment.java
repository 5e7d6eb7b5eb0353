/*
 * Shows a single-choice dialog for the API environment, preselected from the stored "env"
 * preference. Tapping an item maps index 0, 1 or 2 to SIT, PRE or PRD, then applies it to
 * AppConfigs and persists its string at once, before either button is pressed. The restart button
 * clears the login info and kills the process, so the next launch starts under the chosen
 * environment.
 */
package com.pridevio.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.pridevio.app.config.AppConfigs;
import com.pridevio.app.viewmodel.BaseViewModel;
import com.pridevio.datastore.SharedPrefsUtil;

/**
 * 描述：切换接口环境
 */
public class EnvDialogFragment extends DialogFragment {

    private BaseViewModel viewModel;

    public static EnvDialogFragment newInstance() {
        return new EnvDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment and used only for clearLoginInfo on restart.
        viewModel = new ViewModelProvider(this).get(BaseViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_env_title)
                .setSingleChoiceItems(R.array.dialog_env_array, getCurrentEnv(), (dialog, which) -> {
                    AppConfigs.Environment environment;
                    if (which == 0) {
                        environment = AppConfigs.Environment.SIT;
                    } else if (1 == which) {
                        environment = AppConfigs.Environment.PRE;
                    } else {
                        environment = AppConfigs.Environment.PRD;
                    }
                    AppConfigs.setENV(environment);
                    SharedPrefsUtil.putString("env", environment.getEnv());
                })
                .setPositiveButton(R.string.dialog_env_restart, (dialog, which) -> {//清空登录信息，并杀掉进程
                    viewModel.clearLoginInfo();
                    Process.killProcess(Process.myPid());
                })
                .setNegativeButton(R.string.dialog_env_cancel, (dialog, which) -> {
                });
        return builder.create();
    }

    /**
     * Maps the stored value back to a list index: an empty value gives 2 (PRD), "pre" gives 1
     * (PRE), and any other value gives 0 (SIT). This order must match dialog_env_array and the
     * index mapping in the selection listener above.
     */
    private int getCurrentEnv() {
        String env = SharedPrefsUtil.getString("env", "");
        if (TextUtils.equals("", env)) {
            return 2;
        } else if (TextUtils.equals("pre", env)) {
            return 1;
        } else {
            return 0;
        }
    }
}
