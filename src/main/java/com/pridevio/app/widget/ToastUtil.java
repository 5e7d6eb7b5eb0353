package com.pridevio.app.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Shows toasts through a single shared static Toast, so a new message replaces the text of the
 * current one instead of queuing another. The first show call creates it with that call's context
 * and duration, and later calls only swap the text. The class cannot be instantiated. The icon
 * variant builds its own toast each time and leaves the shared one alone.
 */
public class ToastUtil {
    private static Toast sToast;

    private ToastUtil() {}

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // Duration only counts on creation: after showShort, show(ctx, "a", Toast.LENGTH_LONG)
        // still uses LENGTH_SHORT.
        if(sToast == null) {
            sToast = Toast.makeText(context, text, duration);
        } else {
            sToast.setText(text);
        }

        sToast.show();
    }

    public static void show(Context context, int resId, int duration) {
        if(sToast == null) {
            sToast = Toast.makeText(context, resId, duration);
        } else {
            sToast.setText(resId);
        }

        sToast.show();
    }

    @Deprecated
    public static void showToastWithIcon(Context context, CharSequence text, int duration, int orientation, int resId, int gravity) {
        // A null context skips the toast instead of building one.
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        LinearLayout linearLayout = (LinearLayout) toast.getView(); //获得Toast的视图
        linearLayout.setOrientation(orientation);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(resId);
        linearLayout.setGravity(gravity);
        // Index 0 puts the icon before the text, left or above depending on orientation.
        linearLayout.addView(imageView, 0);
        toast.show();
    }
}
