/*
 * Callback interface for Bluetooth events: a search starting and ending, each device found,
 * bonding succeeding, failing or being removed, and HID and SPP connections opening or closing.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothEventListener {
	void onSearchStart();
	void onDeviceFound(BluetoothDevice device);
	void onSearchOver();
	void onBondedSuccess(BluetoothDevice device);
	void onBondedFaild(BluetoothDevice device);
	void onUnBonded(BluetoothDevice device);
	void onHidConnected(BluetoothDevice device);
	void onHidDisConnected(BluetoothDevice device);
	void onSPPConnected(BluetoothDevice device);
	void onSPPDisConnected(BluetoothDevice device);
}
