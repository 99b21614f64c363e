/*
 * Runs static checks on the runtime: whether the current thread is named "main", whether the app's
 * manifest requests every permission in a fixed list of six, and whether a connected active
 * network exists. The list is built once in a static initializer and is only read after that. Each
 * method stands alone, so the checks can be called in any order.
 */
package com.bramelio.plugin.network;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class EnvironmentChecker {
  private static ArrayList requiredPermissions;

  static {
    requiredPermissions = new ArrayList();
    requiredPermissions.add("android.permission.INTERNET");
    requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
    requiredPermissions.add("android.permission.CHANGE_NETWORK_STATE");
    requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
    requiredPermissions.add("android.permission.READ_PHONE_STATE");
    requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
  }

  /**
   * Compares the thread name rather than the Looper, so any thread named "main", in any letter
   * case, counts as the main thread.
   */
  public static boolean isMainThread() {
    String name = Thread.currentThread().getName();
    return name.equalsIgnoreCase("main");
  }

  /**
   * Returns true only when each of the six required names appears among the manifest's requested
   * permissions, compared case-insensitively. For example, five matches out of six gives false.
   */
  public static boolean hasRequiredPermissions(Activity activity) {
    boolean hasAll = false;
    int requestedCount = 0;
    // Any exception leaves hasAll false. This includes a missing package, or a null
    // requestedPermissions array when the manifest requests no permissions.
    try {
      PackageInfo packageInfo = activity.getPackageManager()
          .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
      String[] appPermissions = packageInfo
          .requestedPermissions;
      Iterator iterator = requiredPermissions.iterator();

      while (iterator.hasNext()) {
        String requiredPermission = (String) iterator.next();
        String[] availablePermissions = appPermissions;
        int len = availablePermissions.length;
        for (int j = 0; j < len; ++j) {
          String availablePermission = availablePermissions[j];
          if (availablePermission
              .equalsIgnoreCase(requiredPermission)) {
            // The break counts each required permission at most once, even if the manifest lists
            // it twice, so the total can never exceed the list size.
            ++requestedCount;
            break;
          }
        }
      }
      if (requestedCount == requiredPermissions.size()) {
        hasAll = true;
      } else {
        hasAll = false;
      }
    } catch (Exception e) {
    }
    return hasAll;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager systemService = (ConnectivityManager) context
        .getSystemService("connectivity");
    // Returns false when the service or the active network is absent; otherwise reports whether
    // that network is connected.
    return systemService != null
        && systemService.getActiveNetworkInfo() != null ? systemService
        .getActiveNetworkInfo().isConnected() : false;
  }
}
