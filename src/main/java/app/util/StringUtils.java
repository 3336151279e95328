/*
 * Null-tolerant string checks: non-blank after trimming, and equality where two nulls count as
 * equal.
 */
package app.util;

public class StringUtils {
    public static boolean isNotBlank(String str) {
        return null != str && str.trim().length() > 0;
    }

    public static boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
