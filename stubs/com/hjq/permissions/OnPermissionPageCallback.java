// Stand-in for the XXPermissions library (com.hjq.permissions), which is not served here.
// Tells whether the permissions are granted after the user returns from the settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    void onGranted();

    void onDenied();
}
