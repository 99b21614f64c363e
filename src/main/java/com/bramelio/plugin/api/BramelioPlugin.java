package com.bramelio.plugin.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bramelio.plugin.inner_plugin.prepay_plugin.launcher.PrePayLauncher;
import com.bramelio.plugin.network.NetworkApi;
import com.bramelio.plugin.resources.PluginConstants;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

/**
 * 插件入口。payData is the merchant's signed order message ("k=v&..."). The order goes to the
 * plugin server first; its reply (nowPayOrderNo, mhtName, orderSysReserveSign) joins the order
 * fields, and PrePayLauncher carries on from the caller's activity. The caller gets the outcome in
 * onActivityResult with request code 0, result code 1 and the extras respCode ("00" = paid) and
 * respMsg.
 */
public final class BramelioPlugin {

  /**
   * Every caller gets the result through the activity's onActivityResult, with request code 0 and
   * result code 1.
   */
  public static void pay(final Activity activity, final String payData) {
    // Stored before any other plugin work so that later plugin code finds PluginConstants.context
    // set.
    PluginConstants.initPlugin(activity.getApplicationContext());
    new AsyncTask<Object, Object, HashMap>() {
      @Override
      protected HashMap doInBackground(Object... params) {
        return NetworkApi.sendRequest(payData);
      }

      @Override
      protected void onPostExecute(HashMap reply) {
        // A null reply means the server gave no answer. Any responseCode other than A001 shows
        // responseMsg and stops before the pay page opens.
        if (reply == null || !"A001".equals(reply.get("responseCode"))) {
          Toast.makeText(activity, reply == null ? "网络环境不通畅,请稍后重试"
              : (String) reply.get("responseMsg"), Toast.LENGTH_SHORT).show();
          return;
        }
        // Order fields come from the raw payData without URL-decoding. payChannelType is read
        // before putAll, so a same-named reply key cannot change it.
        HashMap orderParams = PluginTools.parseResponse(payData, false);
        String payChannelType = (String) orderParams.get("payChannelType");
        // Reply values replace order fields that share their key.
        orderParams.putAll(reply);
        PrePayLauncher.start(activity, payData, orderParams, payChannelType);
      }
    }.execute();
  }
}
