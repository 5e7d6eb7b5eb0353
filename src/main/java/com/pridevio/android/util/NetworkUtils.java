/*
 * Reports the state of the active network through the ConnectivityManager obtained from the
 * application object. Both checks return false when the service or an active network is missing.
 */
package com.pridevio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridevio.android.app.BaseApplication;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo() {

        ConnectivityManager pConnectivityManager =
                (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (pConnectivityManager == null) {
            return null;
        }

        // Null when there is no default network.
        return pConnectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();

        // True only when a connection is established.
        return (info != null && info.isConnected());
    }

    public static boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();

        // True when a connection is possible, even if it is not yet established.
        return (info != null && info.isAvailable());
    }
}
