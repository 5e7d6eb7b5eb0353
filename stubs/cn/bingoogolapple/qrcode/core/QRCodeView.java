// Stand-in for the BGAQRCode camera scanner library, which is not served here.
// A plain view that only keeps the camera and flashlight state; it opens no camera and decodes nothing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    protected Delegate mDelegate;
    private boolean mCameraStarted;
    private boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraStarted = true;
    }

    public void startSpotAndShowRect() {
        startCamera();
    }

    public void stopCamera() {
        mFlashlightOn = false;
        mCameraStarted = false;
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
