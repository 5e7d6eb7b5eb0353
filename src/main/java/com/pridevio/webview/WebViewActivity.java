/*
 * Web page screen that sets its toolbar title from the "title" extra and puts a WebViewFragment
 * for the "url" extra into web_container. While the activity exists it listens for a local
 * broadcast and shows that broadcast's title and url the same way, replacing the current page.
 * Activity results are handed to whichever fragment is in web_container.
 */
package com.pridevio.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pridevio.app.ui.BaseActivity;
import com.pridevio.webview.databinding.ActivityWebviewBinding;

/**
 * 网页：标题栏显示 title，WebViewFragment 加载 url；收到 closeCurrentPage 发出的广播时改为显示广播中的页面
 */
@Route(path = "/webView/webViewActivity")
public class WebViewActivity extends BaseActivity<ActivityWebviewBinding> {
    /**
     * Only intents sent through LocalBroadcastManager with this action reach the receiver;
     * system-wide broadcasts don't.
     */
    private static final String ACTION_RELOAD = "com.mivaro.merchant.WEBVIEW.RELOAD.ACTION";

    private TextView mTitle;

    /**
     * LocalBroadcastManager delivers on the main thread, so the receiver can update the title and
     * run fragment transactions.
     */
    private final BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPage(intent);
        }
    };

    @Override
    protected ActivityWebviewBinding getViewBinding() {
        return ActivityWebviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.setNavigationOnClickListener(view -> finish());
        mTitle = findViewById(R.id.toolbar_title);
        // mTitle is assigned just above because showPage writes to it.
        showPage(getIntent());
        // Registered here and unregistered in onDestroy, so pages can be switched even while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReloadReceiver, new IntentFilter(ACTION_RELOAD));
    }

    private void showPage(Intent intent) {
        mTitle.setText(intent.getStringExtra("title"));
        // Using replace means a broadcast swaps the page in instead of stacking it. Committing
        // with state loss allowed lets a broadcast that arrives after state saving still switch.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_container, WebViewFragment.newInstance(intent.getStringExtra("url"), false))
                .commitAllowingStateLoss();
    }

    /**
     * Every result is forwarded, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the page starts the scanner for this activity, so the result is handed on to the page
        getSupportFragmentManager().findFragmentById(R.id.web_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReloadReceiver);
        super.onDestroy();
    }
}
