/*
 * Reports whether an active network is connected. It returns false when the connectivity service
 * or the active network info is missing.
 */
package com.sydalia.xygmz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheckUtil {
    /**
     * 网络是否可用
     */
    public static boolean isNetUsable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
