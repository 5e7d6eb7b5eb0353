package com.mivaro.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivaro.merchant.R;

public final class FragmentMineBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button btnChangePwd;
    public final Button btnLogout;
    public final Button btnPrivacyPolicy;
    public final LinearLayout llChangePwd;
    public final TextView tvCopyright;
    public final TextView tvIcp;

    private FragmentMineBinding(ConstraintLayout rootView, Button btnChangePwd, Button btnLogout, Button btnPrivacyPolicy, LinearLayout llChangePwd, TextView tvCopyright, TextView tvIcp) {
        this.rootView = rootView;
        this.btnChangePwd = btnChangePwd;
        this.btnLogout = btnLogout;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.llChangePwd = llChangePwd;
        this.tvCopyright = tvCopyright;
        this.tvIcp = tvIcp;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent, so the root gets no parent layout parameters until
     * it is added somewhere.
     */
    public static FragmentMineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, since it receives addView directly.
     */
    public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMineBinding bind(View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the single error path below. id is
        // assigned before each lookup so that path knows which view was missing, with views
        // checked in the order the fields are declared.
        missingId: {
            id = R.id.btn_change_pwd;
            Button btnChangePwd = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnChangePwd == null) {
                break missingId;
            }

            id = R.id.btn_logout;
            Button btnLogout = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.btn_privacy_policy;
            Button btnPrivacyPolicy = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.ll_change_pwd;
            LinearLayout llChangePwd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llChangePwd == null) {
                break missingId;
            }

            id = R.id.tv_copyright;
            TextView tvCopyright = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCopyright == null) {
                break missingId;
            }

            id = R.id.tv_icp;
            TextView tvIcp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvIcp == null) {
                break missingId;
            }

            // The cast assumes the layout's top-level view is a ConstraintLayout; any other type
            // throws a ClassCastException.
            return new FragmentMineBinding((ConstraintLayout) rootView, btnChangePwd, btnLogout, btnPrivacyPolicy, llChangePwd, tvCopyright, tvIcp);
        }
        // getResourceName turns the numeric ID into a readable package:type/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
