/*
 * Derives one device identity string and checks an answer string against it. The constructor reads
 * the settings ID, the system serial property and the wlan0 hardware address into static fields.
 * It keeps the first non-empty one, in that order, as identity, so every instance shares the
 * values of the latest construction. Verify compares the fields of a '|'-separated answer with
 * that stored identity, and the static getIdentity builds a fresh instance, re-reading all
 * sources, on each call.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class IdentityUtil {

    private static String androidId;

    private static String macAddr;

    private static String serialNumber;

    /**
     * Starts empty; Verify before any construction splits this into a single field and so finds no
     * match.
     */
    private static String identity = "";

    private static int matchCount = 0;

    private final String separator = "|";

    public IdentityUtil(Context context) {
        serialNumber = getSerialNumber();
        androidId = getAndroid_id(context);
        macAddr = getMacAddr();

        // Fallback chain: a null or empty value passes to the next source. The MAC step can still
        // leave an empty string when wlan0 reports no address.
        identity = androidId;
        if (identity == null || identity.isEmpty()) {
            identity = serialNumber;
        }
        if (identity == null || identity.isEmpty()) {
            identity = macAddr;
        }
    }

    public static String getIdentity(Context context) {
        IdentityUtil identityUtil = new IdentityUtil(context);
        return identityUtil.getIdentity();
    }

    /**
     * Both strings are split on a literal '|' (Pattern.quote keeps it from acting as regex
     * alternation), and only fields at positions 1, 3, 5 and so on are compared, every answer
     * field against every identity field. For example, ans "a|X|b|Y" against identity "c|X|d|Y"
     * counts X and Y, giving 2 and true.
     */
    public boolean Verify(String ans){

        matchCount = 0;
        String[] ansIdentity = ans.split(Pattern.quote(separator));
        String[] getIdentity = identity.split(Pattern.quote(separator));
        for(int i=1;i<ansIdentity.length;i+=2){

            if(!ansIdentity[i].equals(null)){
                for(int j=1;j<getIdentity.length;j+=2){
                    if(ansIdentity[i].equals(getIdentity[j])){
                        matchCount++;

                    }
                }
            }
        }

        // At least two matches are needed, counted afresh on each call.
        if(matchCount>1){
            return true;
        }
        return false;
    }

    /**
     *  get androidId
     */
    public String getAndroid_id(Context context) {
        androidId = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // An empty ID is turned into null so the constructor falls back to the serial number.
        if ("".equals(androidId)) {
            androidId = null;
        }

        return androidId;
    }

    /**
     * Serial Number
     */
    public String getSerialNumber() {
        String serialNumber;

        try {
            // SystemProperties is reached by reflection; any exception along the way makes this
            // return null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            return null;
        }

        return serialNumber;
    }

    /**
     * Get Mac address
     */
    public String getMacAddr() {
        try {
            // Only the interface named wlan0 is used; its bytes become colon-separated two-digit
            // upper-case hex with the trailing colon removed. No wlan0 or any exception gives the
            // fixed fallback at the end, while a null address gives an empty string.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    public String getIdentity() {
        return identity;
    }
}
