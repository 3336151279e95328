/*
 * Bundles a Bluetooth device with its display name, signal strength and connection bits, and can
 * be written to and rebuilt from a Parcel. The name is captured once: the three-argument
 * constructor stores what the caller gives, and the other copies device.getName() at construction,
 * so a later rename of the device is not seen here.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A controller seen by a scan or taken from the bonded or connected lists. An RSSI of 0 marks the
 * latter, which BluetoothInstance.connectToBle connects by name. connectStatus is a bit mask: 1
 * HID-connected, 2 BLE-connected. Parcelable, so it can ride in the SPP service intent.
 */
public class FoundDevice implements Parcelable {
    private String deviceName;
    private BluetoothDevice bluetoothDevice;
    /**
     * Replaced by setDeviceRssi as newer sightings arrive. Keep it at 0 for entries taken from the
     * bonded or connected lists, since 0 is what marks them.
     */
    private int deviceRssi;
    /**
     * The bits combine: 3 means HID- and BLE-connected at once.
     */
    private int connectStatus;

    public FoundDevice(String name, BluetoothDevice device, int rssi) {
        this.deviceName = name;
        this.bluetoothDevice = device;
        this.deviceRssi = rssi;
    }

    public FoundDevice(BluetoothDevice device, int rssi, int connectStatus) {
        // device must be non-null, because getName is called on it before anything else.
        this(device.getName(), device, rssi);
        this.connectStatus = connectStatus;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        // Read from the device on every call, so this needs a non-null device.
        return bluetoothDevice.getAddress();
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public void setDeviceRssi(int deviceRssi) {
        this.deviceRssi = deviceRssi;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public boolean isConnectStatusBLE() {
        // Tests only the BLE bit: status 3 gives true, and status 1 gives false.
        return (connectStatus & 2) != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: name, device, RSSI, then
        // status.
        dest.writeString(deviceName);
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeInt(deviceRssi);
        dest.writeInt(connectStatus);
    }

    public static final Creator<FoundDevice> CREATOR = new Creator<FoundDevice>() {
        @Override
        public FoundDevice createFromParcel(Parcel in) {
            String name = in.readString();
            // BluetoothDevice's own class loader is used so that the nested parcelable can be
            // rebuilt.
            BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
            // Arguments are evaluated left to right after the two reads above, so this readInt
            // takes the RSSI and the next one takes the status.
            FoundDevice foundDevice = new FoundDevice(name, device, in.readInt());
            foundDevice.connectStatus = in.readInt();
            return foundDevice;
        }

        @Override
        public FoundDevice[] newArray(int size) {
            return new FoundDevice[size];
        }
    };
}
