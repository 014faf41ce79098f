/*
 * Reports whether an active network is connected, using the connectivity service from the
 * application context.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gov.zenvimex.portal.base.BaseApplication;

public class NetWorkUtils {

    /**
     * Whether the device has a connected network, asked through the application context.
     */
    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline, as does having no active network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
