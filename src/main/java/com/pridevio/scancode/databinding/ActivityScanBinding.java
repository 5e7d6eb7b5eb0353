/*
 * Binds the activity_scan layout. It either inflates the layout or takes an existing root view,
 * looks up the torch ImageView and the ZXingView by ID, and keeps them as final fields next to the
 * RelativeLayout root. Every public factory method ends in bind(), which fails with a
 * NullPointerException naming the first child it cannot find.
 */
package com.pridevio.scancode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pridevio.scancode.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivScanTorch;

  @NonNull
  public final ZXingView zxingview;

  private ActivityScanBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivScanTorch,
      @NonNull ZXingView zxingview) {
    this.rootView = rootView;
    this.ivScanTorch = ivScanTorch;
    this.zxingview = zxingview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached so the parent only supplies layout params; attaching
    // is done explicitly below. Passing attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID name.
    int id;
    // Each break leaves id set to the view that failed, and the code after the block turns that ID
    // into its resource name for the message.
    missingId: {
      id = R.id.iv_scan_torch;
      ImageView ivScanTorch = ViewBindings.findChildViewById(rootView, id);
      if (ivScanTorch == null) {
        break missingId;
      }

      id = R.id.zxingview;
      ZXingView zxingview = ViewBindings.findChildViewById(rootView, id);
      if (zxingview == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ActivityScanBinding((RelativeLayout) rootView, ivScanTorch, zxingview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
