/*
 * Settings screen with four click actions. Change password opens ChangePwdActivity, and logout
 * clears stored login data, routes to the login screen and finishes the host activity. The privacy
 * policy and tvIcp rows both open the routed web-view screen with a title and a URL. BaseFragment
 * calls initViewModel before initViews, so the view model exists by the time the logout handler
 * can run.
 */
package com.mivaro.merchant.ui.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mivaro.merchant.R;
import com.mivaro.merchant.databinding.FragmentMineBinding;
import com.pridevio.app.config.Constants;
import com.pridevio.app.ui.BaseFragment;
import com.pridevio.app.viewmodel.BaseViewModel;
import com.pridevio.login.ChangePwdActivity;

/**
 * 我的：修改密码、退出登录、隐私政策、备案信息
 */
public class MineFragment extends BaseFragment<FragmentMineBinding> {

    /**
     * A plain BaseViewModel, used here only for clearLoginInfo on logout.
     */
    private BaseViewModel mViewModel;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected FragmentMineBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMineBinding.inflate(inflater, container, false);
    }

    @Override
    public void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(BaseViewModel.class);
    }

    @Override
    public void initViews() {
        getBinding().btnChangePwd.setOnClickListener(v -> startActivity(new Intent(requireActivity(), ChangePwdActivity.class)));
        getBinding().btnLogout.setOnClickListener(v -> {
            // Login data is cleared before navigating. Finishing the host activity means back
            // doesn't return to this logged-out screen.
            mViewModel.clearLoginInfo();
            ARouter.getInstance().build(Constants.ROUTE_LOGIN_ACTIVITY).navigation();
            requireActivity().finish();
        });
        getBinding().btnPrivacyPolicy.setOnClickListener(v -> openWebPage(getString(R.string.privacy_policy_title), Constants.URL_PRIVACY_POLICY));
        // The row's own displayed text is reused as the web page's title.
        getBinding().tvIcp.setOnClickListener(v -> openWebPage(getBinding().tvIcp.getText().toString(), Constants.URL_ICP));
    }

    /**
     * The "title" and "url" keys must match the extras that WebViewActivity reads from its intent.
     */
    private void openWebPage(String title, String url) {
        ARouter.getInstance().build(Constants.ROUTE_WEB_VIEW_ACTIVITY)
                .withString("title", title)
                .withString("url", url)
                .navigation();
    }
}
