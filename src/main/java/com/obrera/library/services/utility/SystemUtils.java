/*
 * Static helpers for Android device facts, connectivity, screen metrics, storage sizes, HTTP
 * connections, alarms and activity launching. Several static fields carry state between calls. A
 * forced network state and the time of the last network timeout feed the online checks. A cached
 * CPU ABI backs the CPU queries. A cached default cursor window size lets
 * executeWithBigCursorWindow enlarge the window and then restore it. Many methods read framework
 * services or Build fields directly and turn failures into a fallback value instead of throwing.
 */
package com.obrera.library.services.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.CursorWindow;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrera.library.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

public class SystemUtils {
    /**
     * Milliseconds during which a recorded network timeout keeps isOnLineAndNotTimedOut false.
     */
    public static final long NETWORK_TIMEOUT_MINIMUM_DELAY = 10000;//10 seconds
    /**
     * Result codes of getOnlineState; isOnline treats any value other than OFFLINE as online.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    public static final int ONLINE_WITH_WIFI = 2;
    private static final String CURSOR_WINDOW_SIZE_FIELD = "sCursorWindowSize";
    /**
     * Serializes executeWithBigCursorWindow, so one caller restoring the default size cannot
     * shrink the window while another caller's callable is still running.
     */
    private static final Object lock = new Object();
    /**
     * Wall-clock millis of the last reported timeout, or null when none is recorded.
     */
    private static Long networkLastTimeout = null;
    /**
     * When non-null, getOnlineState returns this value without asking the system.
     */
    private static Integer networkStateForced = null;
    /**
     * Default cursor window size, read once by reflection and kept so that enlarging can be
     * undone.
     */
    private static Integer defaultCursorWindowSize = null;
    private static String ABI = null;

    private SystemUtils() {
    }

    /**
     * Joins the kernel version, the incremental build and the SDK level with colons, after the
     * word android.
     */
    public static String android() {
        return "android " + System.getProperty("os.version") + ":" + Build.VERSION.INCREMENTAL + ":" + Build.VERSION.SDK_INT;
    }

    public static String device() {
        return Build.BRAND + " (" + Build.MANUFACTURER + ") " + Build.DEVICE + ", model: " + Build.MODEL + " (" + Build.PRODUCT + ")";
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public static <T> T executeWithBigCursorWindow(Callable<T> callable) throws Throwable {
        synchronized (lock) {
            setCursorWindowSize(true);
            try {
                return callable.call();
            } finally {
                setCursorWindowSize(false);
            }
        }
    }

    public static void forceNetworkState(Integer state) {
        SystemUtils.networkStateForced = state;
    }

    /**
     * Returns 0 when package info cannot be read; the name variant returns "?".
     */
    public static int getApplicationVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getApplicationVersionCodeAndName(Context context) {
        return getApplicationVersionCode(context) + "_" + getApplicationVersionName(context);
    }

    public static String getApplicationVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "?" : packageInfo.versionName;
    }

    public static long getAvailableMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static String getCpuABI() {
        // Caches the lowercased Build.CPU_ABI. An arm ABI on a host that isX86EmulatingArm matches
        // is reported as x86, and that answer is not cached, so each such call rereads
        // /proc/cpuinfo.
        if (ABI == null) {
            String name = Build.CPU_ABI.toLowerCase();
            if (name.contains("arm") && SystemUtils.isX86EmulatingArm()) {
                return "x86";
            }
            ABI = name;
        }
        return ABI;
    }

    public static long getFilesystemFreeSize(File file) throws Exception {
        StatFs stat = new StatFs(file.getAbsolutePath());
        // Before API 18, the byte count is block size times block count, and the long cast keeps
        // the product from overflowing int; for example, 4096 bytes times 1,000,000 blocks is
        // about 4.1e9.
        return Build.VERSION.SDK_INT >= 18 ? stat.getAvailableBytes() : (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static long getFilesystemTotalSize(File file) {
        StatFs stat = new StatFs(file.getAbsolutePath());
        return Build.VERSION.SDK_INT >= 18 ? stat.getTotalBytes() : (long) stat.getBlockSize() * stat.getBlockCount();
    }

    public static boolean getIsMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Nullable
    public static String getMetaOrExtraParameter(@Nonnull Activity activity, String name) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                Bundle bundle = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
                if (bundle != null && bundle.containsKey(name)) {
                    return bundle.getString(name);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return activity.getIntent().getStringExtra(name);
    }

    public static int getOnlineState(Context context) {
        Integer forced = SystemUtils.networkStateForced;
        if (forced != null) {
            return forced;
        }
        if (context != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo[] infos;
                try {
                    // If listing networks itself throws, report OFFLINE rather than propagate.
                    infos = connectivityManager.getAllNetworkInfo();
                } catch (Throwable ignored) {
                    return OFFLINE;
                }
                // keep looking for a wifi connection after a non-wifi one was found
                int state = OFFLINE;
                try {
                    // VPN entries are skipped. A connected wifi entry returns at once, while other
                    // connected types only raise the state to ONLINE, so mobile followed by wifi
                    // yields ONLINE_WITH_WIFI. If the loop throws, the state reached so far is
                    // returned.
                    for (NetworkInfo info : infos) {
                        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_VPN) {
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                return ONLINE_WITH_WIFI;
                            }
                            state = ONLINE;
                        }
                    }
                } catch (Throwable ignored) {
                }
                return state;
            }
        }
        return OFFLINE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static int getResourceId(Context context, String name, String from) {
        return context.getResources().getIdentifier(
                name,
                from,
                context.getPackageName()
        );
    }

    private static int getScreenSize(Context context) {
        // Keeps only the size bits of screenLayout, so the result compares directly with the
        // SCREENLAYOUT_SIZE constants.
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenSizeDpMax(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return Math.max(configuration.screenWidthDp, configuration.screenHeightDp);
    }

    public static int getScreenSizeDpMin(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
    }

    public static int[] getScreenSizePx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenSizePxMax(Context context) {
        int[] size = getScreenSizePx(context);
        return Math.max(size[0], size[1]);
    }

    public static Uri getStoreUri(Context context) {
        // Builds a store details URI from the application package name, or from a fixed package id
        // when context is null.
        return Uri.parse("market://details?id=" + (context == null ? "com.obrera.obrera" : context.getApplicationContext().getPackageName()));
    }

    public static boolean hasFreeSpaceToDownload(File file) throws Exception {
        // Requires strictly more than 16 MiB (16,777,216 bytes) free; exceptions from StatFs
        // propagate to the caller.
        return getFilesystemFreeSize(file) > 16 * 1024 * 1024;
    }

    public static boolean hasSensorGyroscope(Context context) {
        // False for a null context; otherwise true only when a default gyroscope sensor exists.
        return context != null && ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    public static boolean isCpuARM() {
        return getCpuABI().contains("arm");
    }

    public static boolean isCpuARMV7Supported() {
        // True only for ARM ABIs whose name also contains v7a, such as armeabi-v7a.
        return isCpuARM() && getCpuABI().contains("v7a");
    }

    public static boolean isCpuX86() {
        return getCpuABI().contains("x86");
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        Integer code = isGooglePlayServicesAvailableCode(context);
        // A null code, meaning the availability check threw, counts as unavailable.
        return code != null && code == ConnectionResult.SUCCESS;
    }

    public static
    @Nullable
    Integer isGooglePlayServicesAvailableCode(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean isOnLineAndNotTimedOut(Context context) {
        // Requires being online and either no recorded timeout or more than 10 seconds since it.
        // With a timeout at t, a check at t+5000 gives false and one at t+10001 gives true.
        return isOnline(context) && (networkLastTimeout == null || (System.currentTimeMillis() - networkLastTimeout) > NETWORK_TIMEOUT_MINIMUM_DELAY);
    }

    public static boolean isOnline(Context context) {
        return getOnlineState(context) != OFFLINE;
    }

    public static boolean isRTL(@Nullable Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_right_to_left);
    }

    public static boolean isScreenLarge(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenNormal(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    private static boolean isX86EmulatingArm() {
        Scanner scanner = null;
        try {
            // Scans /proc/cpuinfo lowercased, line by line, for a line holding both "placeholder"
            // and "hardware". Any read error yields false, and the scanner is closed in finally.
            scanner = new Scanner(new File("/proc/cpuinfo"));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line != null) {
                    line = line.toLowerCase();
                    if (line.contains("placeholder") && line.contains("hardware")) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return false;
    }

    public static void notifyNetworkTimeoutChange(boolean hasTimeout) {
        // True stamps the current time; false clears it, so the timeout delay no longer applies.
        networkLastTimeout = hasTimeout ? System.currentTimeMillis() : null;
    }

    private static HttpURLConnection openConnection(String url, int timeoutConnect, int timeoutRead) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutConnect);
        connection.setReadTimeout(timeoutRead);
        return connection;
    }

    public static HttpURLConnection openConnectionApi(String url) throws IOException {
        // Timeouts are in milliseconds: 8 s to connect and 20 s to read, against 10 s and 30 s in
        // openConnectionData.
        return openConnection(url, 8 * 1000, 20 * 1000);
    }

    public static HttpURLConnection openConnectionData(String url) throws IOException {
        return openConnection(url, 10 * 1000, 30 * 1000);
    }

    public static void openStore(Activity activity) {
        if (activity != null) {
            try {
                // A missing store handler is ignored, so the call then does nothing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, getStoreUri(activity)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void queueAlarm(Context context, PendingIntent intent, long timeDelay) {
        AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        if (alarmManager != null) {
            // RTC uses wall-clock time, so timeDelay is added to currentTimeMillis. From KitKat
            // on, the alarm may fire anywhere in a 15-minute window starting then, letting the
            // system batch it; older versions get a plain set.
            long timeBegin = System.currentTimeMillis() + timeDelay;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setWindow(AlarmManager.RTC, timeBegin, 1000 * 60 * 15, intent);
            } else {
                alarmManager.set(AlarmManager.RTC, timeBegin, intent);
            }
        }
    }

    public static BroadcastReceiver registerReceiverNetworkChange(Context context, BroadcastReceiver receiver) {
        // The same receiver is returned so the caller can later unregister it from this context.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    private static void setCursorWindowSize(boolean increase) {
        Integer defaultSize = SystemUtils.defaultCursorWindowSize;
        if (defaultSize == null) {
            // Reads CursorWindow's static size field only while nothing is cached; a non-null
            // value is reused for every later restore.
            defaultSize = (Integer) ReflectionUtils.getFieldValueQuiet(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD);
            SystemUtils.defaultCursorWindowSize = defaultSize;
        }
        // Enlarging sets 6 MiB (6,291,456); restoring uses the cached default, or 1024 if the read
        // gave null.
        int newSize = increase ? 6 * 1024 * 1024 : defaultSize == null ? 1024 : defaultSize;
        ReflectionUtils.setFieldValueQuiet(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD, newSize);
    }

    @SuppressWarnings("SameParameterValue")
    public static void sleepQuiet(long millis) {
        try {
            // An interrupt ends the sleep early and is swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static void startActivity(Activity context, Class<? extends Activity> activity, Bundle extras) {
        startActivity(context, activity.getName(), extras);
    }

    public static void startActivity(Activity context, String activity, Bundle extras) {
        Intent intent = new Intent();
        // The component uses the caller's package name, so the named activity class must be
        // registered under that package.
        intent.setComponent(new ComponentName(context.getPackageName(), activity));
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
