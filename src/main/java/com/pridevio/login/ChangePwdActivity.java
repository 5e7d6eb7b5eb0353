/*
 * Lets a user change their password. initViews pre-fills the account saved at login and wires the
 * confirm button, whose handler passes the four field texts to ChangePwdViewModel.changePwd along
 * with a JSON callback. If the response's isSuccess is "1", the stored login is cleared and
 * LoginActivity opens in a fresh task. Any other response, or a failure, shows the server's
 * errorMsg or a generic network-error toast. The btnConfirm field is shared between the click
 * handler and the callbacks so that each path can re-enable the button.
 */
package com.pridevio.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pridevio.app.ui.BaseActivity;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.log.LogUtil;
import com.pridevio.login.databinding.ActivityChangePwdBinding;
import com.pridevio.login.viewmodel.AccountVMFactory;
import com.pridevio.login.viewmodel.ChangePwdViewModel;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.ui.widget.ClearEditText;
import com.pridevio.utils.ClickUtils;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 描述：修改密码
 */
public class ChangePwdActivity extends BaseActivity<ActivityChangePwdBinding> {
    private static final String TAG = "ChangePwdActivity";

    /**
     * Obtained from the shared AccountVMFactory in initViewModel.
     */
    private ChangePwdViewModel mViewModel;

    /**
     * Kept as a field because the asynchronous callbacks in changePwd change its clickability
     * after initViews has returned.
     */
    private Button btnConfirm;

    @Override
    protected ActivityChangePwdBinding getViewBinding() {
        return ActivityChangePwdBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViewModel() {
        mViewModel = getViewModel(AccountVMFactory.getInstance(getApplication()), ChangePwdViewModel.class);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.change_pwd_title);

        ClearEditText etAccount = binding.etAccount;
        // Reads the account name that LoginActivity stores on a successful login; the caret is
        // placed after it so typing continues at the end.
        String account = SharedPrefsUtil.getString("account", null);
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
            etAccount.setSelection(account.length());
        }
        ClearEditText etOldPwd = binding.etOldPwd;
        ClearEditText etNewPwd = binding.etNewPwd;
        ClearEditText etConfirmPwd = binding.etConfirmPwd;

        btnConfirm = binding.btnConfirm;
        btnConfirm.setOnClickListener(view -> {
            // A click that ClickUtils reports as too fast is ignored; requireNonNull throws if a
            // field returns a null Editable.
            if (!ClickUtils.isFastClick()) {
                changePwd(Objects.requireNonNull(etAccount.getText()).toString(),
                        Objects.requireNonNull(etOldPwd.getText()).toString(),
                        Objects.requireNonNull(etNewPwd.getText()).toString(),
                        Objects.requireNonNull(etConfirmPwd.getText()).toString());
            }
        });
    }

    private void changePwd(String account, String oldPwd, String newPwd, String confirmPwd) {
        // The button stays unclickable while the request is pending and is re-enabled in onFailure,
        // in the finally block below, or at once when the input is refused and nothing is sent.
        btnConfirm.setClickable(false);
        boolean sent = mViewModel.changePwd(account, oldPwd, newPwd, confirmPwd, new JSONObjCallback() {
            @Override
            public void onFailure(Object object, Exception e) {
                btnConfirm.setClickable(true);
                // An exception with a null or empty message falls back to the generic
                // network-error text.
                ToastUtil.showShort(ChangePwdActivity.this, TextUtils.isEmpty(e.getMessage()) ? "网络异常！" : Objects.requireNonNull(e.getMessage()));
            }

            @Override
            public void onResponse(Object object, JSONObject json) {
                LogUtil.d(TAG, json.toString());
                try {
                    // optString turns a numeric 1 into "1" as well, so either form counts as
                    // success.
                    if (TextUtils.equals("1", json.optString("isSuccess"))) {
                        ToastUtil.showShort(ChangePwdActivity.this, "密码修改成功，请重新登录！");
                        mViewModel.clearLoginInfo();
                        Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                        // CLEAR_TASK only takes effect together with NEW_TASK; the pair finishes
                        // this and every other activity of the task, so the user must log in again
                        // with the new password.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        String errorMsg = json.optString("errorMsg");
                        ToastUtil.showShort(ChangePwdActivity.this, TextUtils.isEmpty(errorMsg) ? "网络异常！" : errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    btnConfirm.setClickable(true);
                }
            }
        });
        if (!sent) {
            btnConfirm.setClickable(true);
        }
    }
}
