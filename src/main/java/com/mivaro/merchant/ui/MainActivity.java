/*
 * Hosts the main screen: a toolbar and a two-tab radio menu that switches a web view fragment and
 * a mine fragment inside one container by hiding and showing them. On creation it checks a stored
 * privacy-consent flag. If the flag is absent, it shows a dialog whose answers either record
 * consent and route to login, or close the activity. Exiting needs two back presses within two
 * seconds, and activity results are forwarded to whichever tab is visible.
 */
package com.mivaro.merchant.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mivaro.merchant.R;
import com.mivaro.merchant.databinding.ActivityMainBinding;
import com.mivaro.merchant.ui.mine.MineFragment;
import com.pridevio.app.ui.BaseActivity;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.webview.WebViewFragment;

@Route(path = "/main/mainActivity")
public class MainActivity extends BaseActivity<ActivityMainBinding> {

    private static final String TAG = "MainActivity";
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that showed the exit toast; starting at zero makes the first
     * press always show it.
     */
    private long mExitTime = 0;

    private Toolbar mToolbar;
    /**
     * Read once in initToolbar and restored as the title whenever the workbench tab is checked
     * again.
     */
    private String mShopName;

    private WebViewFragment mWebViewFragment;
    private MineFragment mMineFragment;

    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check privacy
        boolean isAgreePrivacy = SharedPrefsUtil.getBoolean("agreePrivacy", false);
        // Showing the dialog does not block the rest of creation; both of its answers end this
        // activity with finish.
        if (!isAgreePrivacy) {
            PrivacyPolicyDialog privacyDialog = PrivacyPolicyDialog.newInstance();
            privacyDialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
                @Override
                public void onAgreeClick() {
                    // Stored before navigating so the dialog is skipped on later launches.
                    SharedPrefsUtil.putBoolean("agreePrivacy", true);
                    // Go to login
                    ARouter.getInstance().build("/login/loginActivity").navigation();
                    finish();
                }

                @Override
                public void onDisagreeClick() {
                    finish();
                }
            });
            // showAllowingStateLoss lets the dialog be committed even if the activity state has
            // already been saved.
            privacyDialog.showAllowingStateLoss(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void initViews() {
        initToolbar();
        // After a recreation the manager has restored the tabs it held; they are reused instead of
        // adding new ones over them.
        mWebViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getSimpleName());
        mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
        // The workbench tab is shown first, matching the toolbar logo and title set in
        // initToolbar.
        switchFragment(R.id.rb_workbench);
        binding.rgMenu.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.rb_workbench == checkedId) {
                mToolbar.setLogo(R.drawable.ic_logo_small);
                mToolbar.setTitle(mShopName);
                switchFragment(R.id.rb_workbench);
            } else if (R.id.rb_mine == checkedId) {
                mToolbar.setLogo(null);
                mToolbar.setTitle(R.string.menu_mine);
                switchFragment(R.id.rb_mine);
            }
        });
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLogo(R.drawable.ic_logo_small);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_333333));
        // Falls back to the app name when no shopName has been stored.
        mShopName = SharedPrefsUtil.getString("shopName", getString(R.string.app_name));
        mToolbar.setTitle(mShopName);
    }

    private void switchFragment(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing tab first leaves exactly one visible after commit; tabs stay
        // alive, so each keeps its state across switches.
        hideAllFragments(transaction);
        if (R.id.rb_workbench == id) {
            if (mWebViewFragment == null) {
                mWebViewFragment = WebViewFragment.newInstance(null, true);
                // Tagged with the class simple name, which is the tag initViews uses to find it
                // again after recreation.
                transaction.add(R.id.container, mWebViewFragment, WebViewFragment.class.getSimpleName());
            } else {
                transaction.show(mWebViewFragment);
            }
        } else if (R.id.rb_mine == id) {
            if (mMineFragment == null) {
                mMineFragment = MineFragment.newInstance();
                transaction.add(R.id.container, mMineFragment, MineFragment.class.getSimpleName());
            } else {
                transaction.show(mMineFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (mWebViewFragment != null) transaction.hide(mWebViewFragment);
        if (mMineFragment != null) transaction.hide(mMineFragment);
    }

    @Override
    public void onBackPressed() {
        long pressTime = System.currentTimeMillis();
        // For example, presses at t and t+1500 ms exit on the second press, while presses at t and
        // t+2500 ms just show the toast again and restart the window.
        boolean isFirstPress = (pressTime - mExitTime) >= WAIT_TIME;
        if (isFirstPress) {
            ToastUtil.showShort(this, getString(R.string.exit_app));
            mExitTime = pressTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab shown in container gets the result. findFragmentById would return the last added
        // tab even while it is hidden, so after a visit to the mine tab the workbench page lost its
        // results (e.g. scans).
        Fragment f = mWebViewFragment.isHidden() ? mMineFragment : mWebViewFragment;
        f.onActivityResult(requestCode, resultCode, data);
    }
}
