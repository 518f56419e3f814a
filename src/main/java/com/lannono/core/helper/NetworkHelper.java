/*
 * Reports whether the device has an active, connected network by asking ConnectivityManager,
 * starting from the stored Context, a given Context or a given manager.
 */
package com.lannono.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private final Context mContext;

    public NetworkHelper(Context mContext) {
        this.mContext = mContext;
    }

    private static boolean isInternetConnected(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline rather than causing an
        // error.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isOnline() {
        return isOnline(mContext);
    }

    public static boolean isOnline(Context context) {
        boolean isOnline = false;
        // A null context gives false instead of throwing.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            isOnline = isInternetConnected(connectivityManager);
        }

        return isOnline;
    }

    public static boolean isOnline(ConnectivityManager connectivityManager) {
        boolean isOnline = false;

        boolean isConnected = isInternetConnected(connectivityManager);
        if (isConnected) {
            isOnline = true;
        }

        return isOnline;
    }
}
