/*
 * Static helpers for the SDK: matching controller names, checking that the host app declares the
 * permissions and services the SDK uses, and logging callers. checkRequirements only logs what is
 * missing and never throws, so callers get no result to act on.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;

import java.util.List;

public class GamesirUtils {
    /**
     * Shared log tag for the package. It is not final, so assigning it changes the tag for every
     * later log.
     */
    public static String TAG = "gamesir";

    /**
     * 是否是GAMESIR的手柄
     *
     * @param name
     * @return true:是 false:否
     */
    public static boolean isGamesirDevice(String name) {

        // The match ignores case: "GAMESIR-X" lowercases to "gamesir-x" and matches, while
        // "GAMESIR-BLE" is rejected by the "ble" exclusion. Null or empty names return false.
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains("gamesir")
                && !name.toLowerCase().contains("ble") && !name.toLowerCase().contains("gcm");

    }

    /**
     * Checks run in a fixed order and return at the first missing permission or service, so only
     * that one is logged. A missing BluetoothBLeService is logged at debug level only.
     */
    public static void checkRequirements(Context context) {
        // 检查权限
        if (!hasPermission(context, Manifest.permission.BLUETOOTH)) {
            Log.e(TAG, "has not get " + Manifest.permission.BLUETOOTH);
            return;
        }
        if (!hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)) {
            Log.e(TAG, "has not get " + Manifest.permission.BLUETOOTH_ADMIN);
            return;
        }
        if (!hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.e(TAG, "has not get " + Manifest.permission.ACCESS_COARSE_LOCATION);
            return;
        }
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.e(TAG, "has not get " + Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        if (!hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            Log.e(TAG, "has not get " + Manifest.permission.SYSTEM_ALERT_WINDOW);
            return;
        }
        if (!hasPermission(context, Manifest.permission.INTERNET)) {
            Log.e(TAG, "has not get " + Manifest.permission.INTERNET);
            return;
        }

        // 检查服务
        if (!hasService(context, GamesirService.class)) {
            Log.e(TAG, "has not get " + GamesirService.class.getName());
            return;
        }
        if (!hasService(context, FloatWindowService.class)) {
            Log.e(TAG, "has not get " + FloatWindowService.class.getName());
            return;
        }
        if (!hasService(context, BluetoothBLeService.class)) {
            DebugLog.debug(TAG, "has not get " + BluetoothBLeService.class.getName());
        }
    }

    /**
     * 检测权限
     *
     * @param context
     * @param permission
     * @return 是否拥有此权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission checks the calling process during an IPC call and this app
        // otherwise.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测是否有此服务
     *
     * @param context
     * @param clazz
     * @return 是否拥有此服务
     */
    private static boolean hasService(Context context, Class clazz) {
        // Resolves an explicit intent for the class, which matches only when such a service is
        // declared for the app; at least one match counts as present.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(context, clazz);
        List<ResolveInfo> list = pm.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 印出当前调用堆栈，显示调用者。
     */
    public static void logCallStack() {
        // Frame 0 is logCallStack itself, so the loop starts at 1 and logs at most 4 caller
        // frames, or fewer when the stack is shorter.
        Throwable t = new Throwable();
        StackTraceElement[] stes = t.getStackTrace();
        if (stes != null) {
            int count = 5;

            if (count > stes.length)
                count = stes.length;

            String str = "callstack:\n";

            for (int i = 1; i < count; i++) {
                str += stes[i].getClassName() + "/" + stes[i].getFileName() + "/"
                        + stes[i].getMethodName() + "\n";
            }

            DebugLog.info(TAG, str);
        }
    }
}
