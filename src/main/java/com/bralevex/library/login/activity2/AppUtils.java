/*
 * Static helpers that read device and app state from an Android Context: location provider status,
 * network connectivity, package and process names, and version code and name. It also launches the
 * phone dialer and checks whether a string is numeric. Several lookups catch exceptions and return
 * an empty string or zero instead of throwing. The version code is kept in a static field after
 * the first successful read. isMainProcess builds on getProcessName by comparing the running
 * process name with the application's declared process name.
 */
package com.bralevex.library.login.activity2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUtils {

    private static Logger logger = LoggerFactory.getLogger("AppHelper");

    /**
     * Opens the dialer with the number already filled in, using an ACTION_DIAL intent with a tel:
     * URI, so the user still has to place the call. The phone string is appended to tel:
     * unchanged.
     */
    public static void dialPhone(Activity activity, String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * 判斷網絡定位是否开启
     *
     * @return true 表示开启
     */
    public static boolean isNetworkLocationEnabled(Context context) {
        // A null context reports the provider as off instead of failing.
        if (context == null) {
            return false;
        }
        LocationManager locationManager
            = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return networkProvider;
    }

    public static String getPackageName(Context ctx) {

        // Any exception from the context is logged and turned into an empty string, so callers
        // must treat that value as unknown.
        try {
            return ctx.getPackageName();
        } catch (Exception e) {
            logger.error("get package name fail", e);
            return "";
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes. Returns an
     * empty string when the list is null or empty, when no entry matches, or when any exception is
     * thrown.
     */
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            if (processes != null && !processes.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Cache for getVersionCode, where -1 means not yet read. It is package-private, so code in
     * this package can reset it.
     */
    static long cachedVersionCode = -1;
    private static String cachedVersionName;

    public static long getVersionCode(Context context) {
        try {
            // Only a positive cached value skips the lookup. On the first call the value is -1, so
            // PackageManager is queried.
            if (cachedVersionCode > 0) {
                return cachedVersionCode;
            }
            String packageName = context.getPackageName();
            // The int versionCode from PackageInfo widens to long before it is stored.
            long versionCode = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode;
            cachedVersionCode = versionCode;
            return versionCode;
        } catch (Exception e) {
            logger.error("get package name fail", e);
            // On failure 0 is returned and nothing is cached, so the next call tries the lookup
            // again.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // A non-empty cachedVersionName is returned directly. Otherwise the name is read from
            // PackageInfo on each call.
            if (!TextUtils.isEmpty(cachedVersionName)) {
                return cachedVersionName;
            }
            String packageName = context.getPackageName();
            String versionName = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionName;
            return versionName;
        } catch (Exception e) {
            logger.error("get package name fail", e);
            return "";
        }
    }

    /**
     * True only when getProcessName found a name and it equals the application's process name. An
     * empty result counts as not main, and a secondary process such as "app:remote" differs from
     * "app", so it also gives false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = AppUtils.getProcessName(context);
        String packageName = context.getApplicationInfo().processName;
        return !TextUtils.isEmpty(processName) && TextUtils.equals(processName, packageName);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans every network that getAllNetworkInfo reports and returns true at the first one in
        // CONNECTED state. A null array, or no connected entry, gives false.
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isGpsEnabled(Context context) {
        // Same null handling as the network-location check, applied to the GPS provider.
        if (context == null) {
            return false;
        }
        LocationManager locationManager
            = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsProvider;
    }

    /**
     * Accepts any string BigDecimal can parse, such as "-1.5" or "2E3". Null or malformed input
     * throws inside the try and returns false.
     */
    public static boolean isNumeric(String str) {
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
