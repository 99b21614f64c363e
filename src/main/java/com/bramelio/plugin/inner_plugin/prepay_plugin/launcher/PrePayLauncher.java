/*
 * Stores the caller, its order map and a progress dialog in static fields that PrePayTask reads
 * later. It then starts that task, or shows a toast when the caller or network string is missing.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.HashMap;

public final class PrePayLauncher {

    static Activity activity = null;
    static ProgressDialog progressDialog = null;
    static HashMap orderParams = null;

    public static void start(Activity caller, String networkParams, HashMap callerOrderParams, String payChannelType) {
        activity = caller;
        orderParams = callerOrderParams;
        progressDialog = new ProgressDialog(caller, ProgressDialog.THEME_HOLO_LIGHT);
        if (activity != null && networkParams != null && !networkParams.equals("")) {
            progressDialog.setMessage("点卡支付加载中");
            progressDialog.show();
            // The two strings travel as one array and are read by position in PrePayTask.
            new PrePayTask().execute(new String[]{networkParams, payChannelType});
        } else {
            Toast.makeText(activity, "传入参数不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
