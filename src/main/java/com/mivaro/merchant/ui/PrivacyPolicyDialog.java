/*
 * Shows the privacy policy web page in a dialog that back presses and outside touches can't close,
 * and reports the user's choice through a listener. A caller creates it with newInstance, sets the
 * listener, then adds it with showAllowingStateLoss. Each button dismisses the dialog first and
 * then calls the matching listener method, so the listener must be set before either button can be
 * pressed.
 */
package com.mivaro.merchant.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mivaro.merchant.databinding.DialogPrivacyPolocyBinding;
import com.pridevio.app.config.Constants;

/**
 * Shows the privacy policy page with agree and disagree buttons; it can't be cancelled, so one of
 * them must be pressed.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    /**
     * Must be set before a button is pressed, because both click handlers call it directly.
     */
    private OnClickListener mOnClickListener;

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        DialogPrivacyPolocyBinding binding = DialogPrivacyPolocyBinding.inflate(inflater, container, false);
        binding.webView.loadUrl(Constants.URL_PRIVACY_POLICY);
        binding.btnAgree.setOnClickListener(v -> {
            // Dismissing with state loss allowed means a click that arrives after the host has
            // saved its state doesn't throw.
            dismissAllowingStateLoss();
            mOnClickListener.onAgreeClick();
        });
        binding.btnDisagree.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            mOnClickListener.onDisagreeClick();
        });
        return binding.getRoot();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Adds the fragment in its own transaction and commits it with state loss allowed, unlike
        // show(). It can therefore be called after the host has saved its state, but then the
        // dialog is not restored if that state is recreated.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public interface OnClickListener {
        void onAgreeClick();

        void onDisagreeClick();
    }
}
