/*
 * Reads, writes and removes strings in one private preferences file. A failed read or write logs
 * the error and then deletes that key, so a bad entry is cleared rather than failing again.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences 封装工具，用于本地存储和读取少量键值对
 * 读取或写入遇到异常时会清除对应 key。
 */
public final class SharedPrefs {
    public static String getString(Context context, String key) {
        try {
            // All three methods use the same file name.
            SharedPreferences sp = context.getSharedPreferences("SC_SHARED_PREFERENCE", Context.MODE_PRIVATE);
            // A missing key gives "" instead of null, so callers cannot tell a missing key from an
            // empty value.
            return sp.getString(key, "");
        } catch (Exception e) {
            Log.e("datautils", "" + e.getMessage());
            // For example, a non-String value stored under this key makes getString throw, and
            // deleting the key lets later reads return "".
            remove(context, key);
            return "";
        }
    }

    public static void remove(Context context, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SC_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit();
            editor.remove(key);
            // commit() writes synchronously. Its boolean result is not checked.
            editor.commit();
        } catch (Exception e) {
            Log.e("datautils", "" + e.getMessage());
        }
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SC_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Log.e("datautils", "" + e.getMessage());
            // After a failed write the old value is also removed, so the key ends up absent rather
            // than stale.
            remove(context, key);
        }
    }
}
