// Stand-in for the XXPermissions library (com.hjq.permissions), which is not served here.
// Checks and requests runtime permissions through the AndroidX activity result API,
// and opens the app's system settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Fragment mFragment;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Fragment fragment) {
        mFragment = fragment;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String permission) {
        if (!mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }
        final List<String> all = new ArrayList<>(mPermissions);
        List<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(all, true);
            return;
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "XXPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    holder[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean doNotAskAgain = false;
                    for (String permission : all) {
                        if (isGranted(activity, permission)) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                doNotAskAgain = true;
                            }
                        }
                    }
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.onDenied(denied, doNotAskAgain);
                    }
                });
        holder[0] = launcher;
        launcher.launch(missing.toArray(new String[0]));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions,
                                               OnPermissionPageCallback callback) {
        if (!(activity instanceof ComponentActivity)) {
            startPermissionActivity(activity, permissions);
            return;
        }
        final String[] list = permissions.toArray(new String[0]);
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    holder[0].unregister();
                    if (isGranted(activity, list)) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
        holder[0] = launcher;
        launcher.launch(settingsIntent(activity));
    }
}
