/*
 * Reports whether the device has an active network that is both available and connected, and
 * optionally shows a short network_disable toast when it does not.
 */
package com.renmevio.haidai.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.renmevio.haidai.R;

public class NetworkUtils {

    public static boolean checkNetwork(Context ctx, boolean showToast) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline; the toast appears only on the offline path
        // and only when showToast is set.
        if (networkInfo != null &&
                networkInfo.isAvailable() &&
                networkInfo.isConnected()) {
            result = true;
        } else {
            if (showToast) {
                Toast.makeText(ctx, R.string.network_disable, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }
}
