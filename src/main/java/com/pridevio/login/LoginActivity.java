/*
 * Login screen. initViews restores the saved account, the privacy-consent state and the
 * environment label, then routes all taps through onClick by view id. Logging in requires the
 * privacy checkbox to be ticked; otherwise its row shakes. login passes the fields to
 * LoginViewModel; when isSuccess is "1" it saves the returned account and shop name, opens the
 * main activity through ARouter and finishes. Long-pressing the logo opens EnvDialogFragment, and
 * the agreement link is disabled while its web page is open and re-enabled in onResume.
 */
package com.pridevio.login;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pridevio.app.config.Constants;
import com.pridevio.app.ui.BaseActivity;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.login.databinding.ActivityLoginBinding;
import com.pridevio.login.viewmodel.AccountVMFactory;
import com.pridevio.login.viewmodel.LoginViewModel;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.ui.widget.ClearEditText;
import com.pridevio.utils.ClickUtils;
import com.pridevio.utils.HtmlUtils;

import org.json.JSONObject;

/**
 * 描述：登录页
 */
@Route(path = "/login/loginActivity")
public class LoginActivity extends BaseActivity<ActivityLoginBinding> implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private LoginViewModel mViewModel;

    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ImageView ivPwdShow;

    private CheckBox checkBox;
    private LinearLayout llPrivacyPolicy;
    private TextView tvAgreement;

    /**
     * 晃动控件的动画
     */
    private TranslateAnimation shakeAnimation;

    @Override
    protected ActivityLoginBinding getViewBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViewModel() {
        mViewModel = getViewModel(AccountVMFactory.getInstance(getApplication()), LoginViewModel.class);

        // Moves 0 to 8 px along x. CycleInterpolator(5) turns the 500 ms into five back-and-forth
        // swings of 100 ms each, ending at offset 0, and fillAfter keeps that end state.
        shakeAnimation = new TranslateAnimation(0, 8, 0, 0);
        shakeAnimation.setDuration(500);
        shakeAnimation.setInterpolator(new CycleInterpolator(5));
        shakeAnimation.setFillAfter(true);
    }

    @Override
    public void initViews() {
        binding.ivLogo.setOnLongClickListener(v -> {
            EnvDialogFragment.newInstance().show(getSupportFragmentManager(), TAG);
            // Returning false leaves the long press unconsumed.
            return false;
        });
        TextView tvAppName = binding.tvAppName;
        // An empty env shows only the app name; otherwise the upper-cased value is appended, e.g.
        // "pre" gives the name followed by " PRE".
        String env = SharedPrefsUtil.getString("env", "");
        if (TextUtils.equals("", env)) {
            tvAppName.setText(R.string.login_merchant);
        } else {
            tvAppName.setText(String.format("%1$s %2$s", getString(R.string.login_merchant), env.toUpperCase()));
        }
        etAccount = binding.etAccount;
        String account = SharedPrefsUtil.getString("account", null);
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
            etAccount.setSelection(account.length());
        }
        etPassword = binding.etPassword;
        // The lambda reads ivPwdShow when it runs, not when it is registered, so the assignment
        // below only has to happen before the field first empties; the lambda resets the eye icon
        // to hidden.
        etPassword.setTextEmptyListener(() -> ivPwdShow.setImageResource(R.drawable.ic_pwd_hide));

        ivPwdShow = binding.ivPwdShow;
        ivPwdShow.setOnClickListener(this);

        llPrivacyPolicy = binding.llPrivacyPolicy;
        checkBox = binding.checkbox;
        boolean checked = SharedPrefsUtil.getBoolean("privacyPolicy", false);
        checkBox.setChecked(checked);
        // Consent is persisted on every change, so a ticked box survives restarts and is restored
        // by the lines above.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPrefsUtil.putBoolean("privacyPolicy", isChecked));

        tvAgreement = binding.tvAgreement;
        // The agreement text is wrapped in <u> and parsed as HTML so it renders underlined.
        tvAgreement.setText(HtmlUtils.fromHtml(String.format("<u>%1$s</u>", getString(R.string.login_agreement))));
        tvAgreement.setOnClickListener(this);

        binding.btnLogin.setOnClickListener(this);

        TextView tvChangePwd = binding.tvChangePwd;
        tvChangePwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvChangePwd.getPaint().setAntiAlias(true);//抗锯齿
        tvChangePwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_pwd_show) {
            Editable text = etPassword.getText();
            // Toggling is skipped while the password is empty.
            if (text == null || TextUtils.isEmpty(text)) {
                return;
            }
            TransformationMethod method = etPassword.getTransformationMethod();
            // The masking state is detected by comparing against the PasswordTransformationMethod
            // singleton; any other method, including none, is treated as visible and switched to
            // masked.
            if (PasswordTransformationMethod.getInstance().equals(method)) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPwdShow.setImageResource(R.drawable.ic_pwd_show);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPwdShow.setImageResource(R.drawable.ic_pwd_hide);
            }
            // Changing the transformation method can move the cursor, so it is put back at the
            // end.
            etPassword.setSelection(text.length());
        } else if (id == R.id.tv_agreement) {//已阅读并同意XX服务和隐私条款
            // Disabled so that repeated taps open only one web page; onResume re-enables it when
            // the user returns.
            tvAgreement.setClickable(false);
            ARouter.getInstance().build("/webView/webViewActivity")
                    .withString("title", getString(R.string.privacy_policy_title))
                    .withString("url", Constants.URL_PRIVACY_POLICY)
                    .navigation();
        } else if (id == R.id.btn_login) {//登录
            // Login uses the longer ClickUtils.INTERVAL_LONG debounce, while the change-password
            // link uses the default.
            if (ClickUtils.isFastClick(ClickUtils.INTERVAL_LONG)) {
                return;
            }
            if (checkBox.isChecked()) {
                login();
            } else {
                ToastUtil.showShort(LoginActivity.this, "请勾选上方服务及隐私条款");
                llPrivacyPolicy.startAnimation(shakeAnimation);
            }
        } else if (id == R.id.tv_change_pwd) {//修改密码
            if (ClickUtils.isFastClick()) {
                return;
            }
            startActivity(ChangePwdActivity.class);
        }
    }

    private void login() {
        Editable account = etAccount.getText();
        Editable password = etPassword.getText();
        mViewModel.login(account, password, new JSONObjCallback() {
            @Override
            public void onFailure(Object o, Exception e) {
                ToastUtil.showShort(LoginActivity.this, TextUtils.isEmpty(e.getMessage()) ? "网络异常！" : e.getMessage());
            }

            @Override
            public void onResponse(Object o, JSONObject json) {
                try {
                    // optString also renders a numeric 1 as "1".
                    if (TextUtils.equals("1", json.optString("isSuccess"))) {
                        JSONObject result = json.optJSONObject("result");
                        // The saved account is what this screen and ChangePwdActivity pre-fill
                        // next time.
                        SharedPrefsUtil.putString("account", result.optString("accountName"));
                        SharedPrefsUtil.putString("shopName", result.optString("shopName"));
                        ARouter.getInstance().build("/main/mainActivity").navigation();
                        // Finishing removes the login screen from the back stack once the main
                        // activity is launched.
                        finish();
                    } else {
                        String errorMsg = json.optString("errorMsg");
                        ToastUtil.showShort(LoginActivity.this, TextUtils.isEmpty(errorMsg) ? "网络异常！" : errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the lock set when the agreement link was tapped. onResume also runs on first
        // show, when the link is still clickable from setOnClickListener, and then nothing
        // changes.
        if (!tvAgreement.isClickable()) {
            tvAgreement.setClickable(true);
        }
    }
}
