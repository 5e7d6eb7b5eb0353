/*
 * Wraps the views of the change-password layout so callers get typed, non-null references instead
 * of repeated lookups. Either inflate overload builds the view tree from
 * R.layout.activity_change_pwd and hands it to bind. bind finds six required children by id and
 * stores them with the root, and getRoot then returns that root for use as the screen's content. A
 * binding exists only if every child was found.
 */
package com.pridevio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridevio.login.R;
import com.pridevio.ui.widget.ClearEditText;

public final class ActivityChangePwdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ClearEditText etAccount;

  @NonNull
  public final ClearEditText etConfirmPwd;

  @NonNull
  public final ClearEditText etNewPwd;

  @NonNull
  public final ClearEditText etOldPwd;

  @NonNull
  public final FrameLayout flTitle;

  private ActivityChangePwdBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull ClearEditText etAccount, @NonNull ClearEditText etConfirmPwd,
      @NonNull ClearEditText etNewPwd, @NonNull ClearEditText etOldPwd,
      @NonNull FrameLayout flTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etAccount = etAccount;
    this.etConfirmPwd = etConfirmPwd;
    this.etNewPwd = etNewPwd;
    this.etOldPwd = etOldPwd;
    this.flTitle = flTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout params, then adds the
   * root itself; passing true with a null parent therefore fails at addView.
   */
  @NonNull
  public static ActivityChangePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePwdBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with id still holding the view that was not found; lookups run in order, so only the
    // first missing one is reported.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_account;
      ClearEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_confirm_pwd;
      ClearEditText etConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPwd == null) {
        break missingId;
      }

      id = R.id.et_new_pwd;
      ClearEditText etNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.et_old_pwd;
      ClearEditText etOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (etOldPwd == null) {
        break missingId;
      }

      id = R.id.fl_title;
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; a different root type throws
      // ClassCastException here.
      return new ActivityChangePwdBinding((RelativeLayout) rootView, btnConfirm, etAccount,
          etConfirmPwd, etNewPwd, etOldPwd, flTitle);
    }
    // getResourceName yields the full package:type/entry name, so the exception names the exact
    // layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
