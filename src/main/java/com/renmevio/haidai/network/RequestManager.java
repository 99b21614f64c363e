/*
 * Holds one process-wide Volley request queue and attaches common parameters to each request sent
 * through it. getInstance ensures the network cache directory exists, and on its first call it
 * builds both the queue and the device description string. The queue is backed by a disk cache in
 * that directory and by a BasicNetwork over paramsStack. addRequestWithOptions sets caching and
 * the retry policy, gives the request and a map from buildParams to paramsStack, then queues it.
 * buildParams always includes device_info and adds the user's token only when asked and a user ID
 * is present.
 */
package com.renmevio.haidai.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;

import java.io.File;
import java.util.HashMap;

public class RequestManager {

    private static RequestManager instance = null;

    private RequestQueue requestQueue = null;

    /**
     * Built once by buildDeviceInfo and then reused as every request's device_info value.
     */
    private String deviceInfo = null;

    private final ParamsHurlStack paramsStack = new ParamsHurlStack();

    private RequestManager(Context context) {
        this.requestQueue = createRequestQueue(context);
        this.deviceInfo = buildDeviceInfo();
    }

    public static synchronized RequestManager getInstance(Context context) {
        // This runs on every call, not only the first, so the directory is created again if it was
        // removed while the app runs.
        createNetworkCacheDir(context.getApplicationContext());

        if (null == instance) {
            // The application context is stored so the singleton does not keep a caller's Activity
            // alive.
            instance = new RequestManager(context.getApplicationContext());
        }

        return instance;
    }

    private String buildDeviceInfo() {
        if (!TextUtils.isEmpty(deviceInfo)) {
            return deviceInfo;
        } else {
            // Produces android/<release>/<model>/<device id>/<version name>/buyer, with each part
            // separated by a slash.
            StringBuffer sb = new StringBuffer();

            sb.append("android").append("/");
            sb.append(Build.VERSION.RELEASE).append("/");
            sb.append(Build.MODEL).append("/");

            TelephonyManager tm = (TelephonyManager) HdApplication.getInstance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            sb.append(tm.getDeviceId()).append("/");
            sb.append(getAppVersionName()).append("/");

            sb.append("buyer");

            deviceInfo = sb.toString();
            return deviceInfo;
        }
    }

    private String getAppVersionName() {
        // Falls back to "unknown" and logs at error level if the package lookup throws.
        String ret = "unknown";

        try {
            ret = HdApplication.getInstance().getPackageManager().getPackageInfo(
                    HdApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.errorWithThrowable(this, null, e);
        }

        return ret;
    }

    private static void createNetworkCacheDir(Context context) {
        File dir = new File(context.getExternalCacheDir() + File.separator + "network");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private RequestQueue createRequestQueue(Context context) {

        RequestQueue queue;
        if (requestQueue != null) {
            queue = requestQueue;
        } else {

            File cacheDir = new File(context.getExternalCacheDir() + File.separator + "network");

            String userAgent = "volley/0";
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                userAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.errorWithThrowable(this, null, e);
            }

            BasicNetwork network = new BasicNetwork(paramsStack);
            // The disk cache is capped at 500 * 1024 * 1024 = 524,288,000 bytes. start launches
            // the queue's dispatcher threads, so a request may run as soon as it is added.
            queue = new RequestQueue(new DiskBasedCache(cacheDir, (500 * 1024 * 1024)), network);
            queue.start();
        }

        return queue;

    }

    /**
     * The token is read from the application's current user on every call, so a login or logout
     * shows up in the next request.
     */
    public HashMap buildParams(boolean withToken) {
        HashMap ret = new HashMap();
        ret.put("device_info", buildDeviceInfo());

        if (withToken) {
            UserInfo userInfo = HdApplication.getInstance().getUserData();
            if (!TextUtils.isEmpty(userInfo.getUserId())) {
                ret.put("token", userInfo.getToken());
            }
        }

        return ret;
    }

    public void addRequest(Request request) {
        // Default options: no token, with response caching on.
        addRequestWithOptions(request, false, true);
    }

    public void addRequestWithOptions(Request request, boolean withToken, boolean shouldCacheResult) {

        request.setShouldCache(shouldCacheResult);

        // The first attempt times out after 20,000 ms and one retry is allowed. In Volley the
        // retry's timeout grows by timeout times multiplier: 20,000 + 20,000 × 1.0 = 40,000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                1.0F));

        // The parameters go to paramsStack before the request is queued, because a network thread
        // may pick the request up as soon as add returns.
        paramsStack.attach(request, buildParams(withToken));
        requestQueue.add(request);
    }

}
