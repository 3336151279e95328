/*
 * Holds the UUID strings for the Bluetooth LE services and characteristics, and maps some of them,
 * plus a few standard ones, to display names. The map is filled once when the class initializes,
 * using the field values at that moment. lookupName matches strings exactly and is case-sensitive.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import java.util.HashMap;

public class BleUuids {
    /**
     * Keyed by the full 128-bit UUID string; a later put with an equal key replaces the earlier
     * name.
     */
    private static HashMap<String, String> uuidNames = new HashMap<String, String>();

    public static String heartRateMeasurementUuid = "0000FFF4-0000-1000-8000-00805f9b34fb";

    public static String servicesUuid = "00008650-0000-1000-8000-00805f9b34fb";
    public static String unknownUuid = "00008655-0000-1000-8000-00805f9b34fb";

    public static String handleDataUuid = "00008651-0000-1000-8000-00805f9b34fb";
    /**
     * Same string as handleDataUuid, so both share one map entry.
     */
    public static String controlCmdUuid = "00008651-0000-1000-8000-00805f9b34fb";
    public static String encodedHandleDataUuid = "00008655-0000-1000-8000-00805f9b34fb";
    public static String encodedControlCmdUuid = "00008655-0000-1000-8000-00805f9b34fb";

    public static String writeUuid = "00008656-0000-1000-8000-00805f9b34fb";
    public static String deviceInfoUuid = "0000865f-0000-1000-8000-00805f9b34fb";

    public static String emptyUuid = "00000000-0000-1000-8000-00805f9b34fb";

    public static String serialDataUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String serialCtrlUuid = "0000ffe2-0000-1000-8000-00805f9b34fb";

    static {
        uuidNames.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access Profile");
        uuidNames.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute Profile");
        uuidNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        uuidNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        // This UUID is stored with uppercase hex, so its lowercase form misses the lookup.
        uuidNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
        uuidNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");

        uuidNames.put(BleUuids.servicesUuid, "Acmepad_BLE Services");
        uuidNames.put(BleUuids.unknownUuid, "Acmepad_BLE Unkown");
        uuidNames.put(BleUuids.handleDataUuid, "Acmepad_BLE Handle Data");
        // Replaces the name put just above because the key is identical; likewise 00008655 keeps
        // only the last of its three names.
        uuidNames.put(BleUuids.controlCmdUuid, "Acmepad_BLE Control CMD");
        uuidNames.put(BleUuids.encodedHandleDataUuid, "Acmepad_BLE encode Handle Data");
        uuidNames.put(BleUuids.encodedControlCmdUuid, "Acmepad_BLE encode Control CMD");
        uuidNames.put(BleUuids.deviceInfoUuid, "Acmepad_BLE Device Info");
    }

    public static String lookupName(String uuid, String defaultName) {
        String name = uuidNames.get(uuid);
        // UUIDs without an entry, such as writeUuid or serialDataUuid, return defaultName, which
        // may itself be null.
        return name == null ? defaultName : name;
    }
}
