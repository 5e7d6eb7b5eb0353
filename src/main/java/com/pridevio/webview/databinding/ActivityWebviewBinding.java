/*
 * View binding for the activity_webview layout. inflate creates the layout with no parent and
 * wraps its root LinearLayout, which getRoot returns. No child views are exposed, so callers find
 * them by ID.
 */
package com.pridevio.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pridevio.webview.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout attributes from XML are not applied until
    // setContentView attaches it.
    View root = inflater.inflate(R.layout.activity_webview, null, false);
    // The cast requires the layout's root to be a LinearLayout; any other root throws
    // ClassCastException.
    return new ActivityWebviewBinding((LinearLayout) root);
  }
}
