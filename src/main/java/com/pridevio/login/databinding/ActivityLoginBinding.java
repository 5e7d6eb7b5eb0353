/*
 * Wraps the ten required child views of the login layout, whose root is a LinearLayout, in one
 * object of typed, non-null fields. inflate builds the tree from R.layout.activity_login and
 * passes it to bind. bind looks each child up by id in field order, and either returns a complete
 * binding or throws naming the first id it could not find. getRoot gives back the inflated root so
 * an activity can set it as its content and then reach the account, password, checkbox, logo and
 * text views through the fields.
 */
package com.pridevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridevio.login.R;
import com.pridevio.ui.widget.ClearEditText;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ClearEditText etAccount;

  @NonNull
  public final ClearEditText etPassword;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPwdShow;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvChangePwd;

  /**
   * Private so that instances come only from bind, which makes sure every argument was found
   * before construction.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox checkbox, @NonNull ClearEditText etAccount, @NonNull ClearEditText etPassword,
      @NonNull ImageView ivLogo, @NonNull ImageView ivPwdShow,
      @NonNull LinearLayout llPrivacyPolicy, @NonNull TextView tvAgreement,
      @NonNull TextView tvAppName, @NonNull TextView tvChangePwd) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.checkbox = checkbox;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.ivLogo = ivLogo;
    this.ivPwdShow = ivPwdShow;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.tvAgreement = tvAgreement;
    this.tvAppName = tvAppName;
    this.tvChangePwd = tvChangePwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a root with no parent, so the layout_ attributes on the layout's root element are
    // not turned into layout params for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added manually afterwards, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Each null result breaks to the throw below with id set to the failing lookup; for example, a
    // layout lacking tv_agreement passes the first seven checks and reports tv_agreement, even if
    // tv_app_name is also absent.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.et_account;
      ClearEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      ClearEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_pwd_show;
      ImageView ivPwdShow = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdShow == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_change_pwd;
      TextView tvChangePwd = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePwd == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, checkbox, etAccount,
          etPassword, ivLogo, ivPwdShow, llPrivacyPolicy, tvAgreement, tvAppName, tvChangePwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
