/*
 * Camera code scanner that is started for a result. It shows a toolbar titled from the intent,
 * runs the scanner view while the activity is started, and on the first decoded text returns it
 * under "scanResult" with RESULT_OK and finishes. A torch button toggles the flashlight. The
 * camera starts in onStart, stops in onStop, and the scanner view is released in onDestroy.
 */
package com.pridevio.scancode;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pridevio.app.ui.BaseActivity;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.scancode.databinding.ActivityScanBinding;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 扫码：识别出的文本以 scanResult 返回给调用方
 */
@Route(path = "/scanCode/scanActivity")
public class ScanActivity extends BaseActivity<ActivityScanBinding> implements QRCodeView.Delegate {

    /**
     * Kept locally because the button only toggles; it starts false, matching the flashlight being
     * off.
     */
    private boolean isTorchOn;

    @Override
    protected ActivityScanBinding getViewBinding() {
        return ActivityScanBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViews() {
        // The toolbar and its title view are looked up by ID rather than through the binding.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.setNavigationOnClickListener(view -> finish());
        TextView tvTitle = findViewById(R.id.toolbar_title);
        // The title is null when the caller passed no "title" extra.
        tvTitle.setText(getIntent().getStringExtra("title"));

        binding.zxingview.setDelegate(this);
        binding.ivScanTorch.setOnClickListener(view -> {
            isTorchOn = !isTorchOn;
            if (isTorchOn) {
                binding.zxingview.openFlashlight();
            } else {
                binding.zxingview.closeFlashlight();
            }
            // The button's selected state follows the torch so it can display on or off.
            view.setSelected(isTorchOn);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, so leaving the screen releases it and
        // returning restarts scanning.
        binding.zxingview.startCamera();
        binding.zxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop.
        binding.zxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        binding.zxingview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The caller reads the text from the "scanResult" extra. Leaving through the toolbar's
        // back icon sets no result, so the caller sees RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("scanResult", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the activity stays open without a working camera.
        ToastUtil.showShort(this, "打开相机出错");
    }
}
