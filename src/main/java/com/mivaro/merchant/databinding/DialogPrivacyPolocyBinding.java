/*
 * Binds the privacy policy dialog layout, exposing its agree and disagree buttons, title text and
 * web view alongside the root LinearLayout. inflate creates the views from dialog_privacy_polocy
 * and passes them to bind, which resolves each child by ID. If any child is absent it throws, so a
 * returned binding always has all four views.
 */
package com.mivaro.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivaro.merchant.R;

public final class DialogPrivacyPolocyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnAgree;
    public final Button btnDisagree;
    public final TextView tvTitle;
    public final WebView webView;

    private DialogPrivacyPolocyBinding(LinearLayout rootView, Button btnAgree, Button btnDisagree, TextView tvTitle, WebView webView) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnDisagree = btnDisagree;
        this.tvTitle = tvTitle;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPrivacyPolocyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false, the caller must add getRoot() to a container itself; inflating
     * against the parent without attaching still applies that parent's layout parameters.
     */
    public static DialogPrivacyPolocyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_privacy_polocy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogPrivacyPolocyBinding bind(View rootView) {
        int id;
        // Lookups run in the order btn_agree, btn_disagree, tv_title, webView. The first one that
        // returns null breaks out with id still holding its ID, which becomes a resource name in
        // the error message.
        missingId: {
            id = R.id.btn_agree;
            Button btnAgree = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnAgree == null) {
                break missingId;
            }

            id = R.id.btn_disagree;
            Button btnDisagree = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnDisagree == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded.
            return new DialogPrivacyPolocyBinding((LinearLayout) rootView, btnAgree, btnDisagree, tvTitle, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
