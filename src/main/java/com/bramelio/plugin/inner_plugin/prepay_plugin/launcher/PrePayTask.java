/*
 * Sends the channel request on a background thread. Back on the main thread, it dismisses the
 * launcher's progress dialog and either opens PrePayActivity with merged order and response data
 * or ends the calling activity with a failure code and message. It reads the static fields of
 * PrePayLauncher, so it works only after PrePayLauncher.start has set them.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.network.NetworkApi;
import com.bramelio.plugin.resources.PluginConstants;

import java.util.HashMap;

final class PrePayTask extends AsyncTask {
    protected final Object doInBackground(Object... strings) {
        //网络数据
        String networkParams = ((String[]) strings)[0];
        String payChannelType = ((String[]) strings)[1];

        //发送渠道请求，获取返回数据
        HashMap result = NetworkApi.sendChannelRequest(networkParams, payChannelType);
        if (result == null) {
            return null;
        } else {
            // Copying the channel type into the response lets onPostExecute forward it to
            // PrePayActivity.
            result.put("payChannelType", payChannelType);
            return result;
        }
    }

    /**
     * Every branch dismisses the dialog. A null result, a missing or non-A001 response code, or
     * A001 without card info each end the caller with a fail respCode and a branch-specific
     * message. Only A001 with card info continues to PrePayActivity.
     */
    protected final void onPostExecute(Object hashMapObject) {
        HashMap result = (HashMap) hashMapObject;
        //网络错误
        if (result == null) {
            PrePayLauncher.progressDialog.dismiss();
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("respCode", PluginConstants.RESULT_FAIL);
            if (PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_FAIL) || PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_ERROR)) {
                bundle.putString("respMsg", "网络环境不通畅,请稍后重试");
            }
            resultIntent.putExtras(bundle);
            // Result code 1 followed by finish hands the bundle back to the activity that started
            // the caller for a result.
            PrePayLauncher.activity.setResult(1, resultIntent);
            PrePayLauncher.activity.finish();
        } else if (result.containsKey("responseCode")) {
            PrePayLauncher.progressDialog.dismiss();
            //返回码为A001
            if (((String) result.get("responseCode")).equals("A001")) {
                //dotCardInfo存在执行正常流程
                if (result.get("dotCardInfo") != null && !((String) result.get("dotCardInfo")).equals("")) {
                    // Order fields come from the caller's map, while appId, dotCardInfo and
                    // payChannelType come from the response; any key absent from its source is
                    // stored as null.
                    HashMap postData = new HashMap();
                    postData.put("mhtOrderName", PrePayLauncher.orderParams.get("mhtOrderName"));
                    postData.put("mhtName", PrePayLauncher.orderParams.get("mhtName"));
                    postData.put("mhtOrderNo", PrePayLauncher.orderParams.get("mhtOrderNo"));
                    postData.put("mhtOrderAmt", PrePayLauncher.orderParams.get("mhtOrderAmt"));
                    postData.put("nowPayOrderNo", PrePayLauncher.orderParams.get("nowPayOrderNo"));
                    postData.put("orderSysReserveSign", PrePayLauncher.orderParams.get("orderSysReserveSign"));
                    postData.put("appId", result.get("appId"));
                    postData.put("dotCardInfo", result.get("dotCardInfo"));
                    postData.put("payChannelType", result.get("payChannelType"));
                    Intent intent = new Intent(PrePayLauncher.activity, PrePayActivity.class);
                    intent.putExtra("PREPAY_DATA", postData);
                    // Request code 0. Unlike the failure branches, the caller is not finished
                    // here, so it stays beneath PrePayActivity and receives its result.
                    PrePayLauncher.activity.startActivityForResult(intent, 0);
                } else {
                    //没有支持该金额的点卡
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("respCode", PluginConstants.RESULT_FAIL);
                    if (PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_FAIL) || PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_ERROR)) {
                        bundle.putString("respMsg", "没有支持该金额的点卡");
                    }
                    resultIntent.putExtras(bundle);
                    PrePayLauncher.activity.setResult(1, resultIntent);
                    PrePayLauncher.activity.finish();
                }
            } else {
                //返回码不为A001
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("respCode", PluginConstants.RESULT_FAIL);
                if (PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_FAIL) || PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_ERROR)) {
                    // The server's own message is passed through; it is null when the response has
                    // no responseMsg.
                    bundle.putString("respMsg", (String) result.get("responseMsg"));
                }
                resultIntent.putExtras(bundle);
                PrePayLauncher.activity.setResult(1, resultIntent);
                PrePayLauncher.activity.finish();
            }
        } else {
            // Reached when a response map arrived but carries no responseCode key.
            PrePayLauncher.progressDialog.dismiss();
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("respCode", PluginConstants.RESULT_FAIL);
            if (PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_FAIL) || PluginConstants.RESULT_FAIL.equals(PluginConstants.RESULT_ERROR)) {
                bundle.putString("respMsg", "未知原因");
            }
            resultIntent.putExtras(bundle);
            PrePayLauncher.activity.setResult(1, resultIntent);
            PrePayLauncher.activity.finish();
        }
    }
}
