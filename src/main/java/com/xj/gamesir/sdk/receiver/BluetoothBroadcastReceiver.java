/*
 * Routes each broadcast by its action to one listener method. USB attach and detach instead
 * refresh the joystick list and the floating window icon. Bond changes are reduced to success,
 * failure or unbond by checking the previous state. ACL link changes are dropped while
 * BluetoothInstance reports an SPP connection.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.JoystickDetector;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

/**
 * Turns the system Bluetooth and USB broadcasts and the SDK's SPP connect/disconnect intents into
 * BluetoothEventListener calls. ACL links count as HID connections unless the SDK is connecting
 * over SPP, whose state comes from its own intents.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    /**
     * The single target for every callback this receiver makes.
     */
    private final BluetoothEventListener listener;

    public BluetoothBroadcastReceiver(BluetoothEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read for every action but passed on only for device actions. Discovery and USB
        // broadcasts carry no device extra, so the value is null for them.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            listener.onSearchStart();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            listener.onSearchOver();
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            listener.onDeviceFound(device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            // Missing extras default to BOND_NONE. An intent without them therefore reads as NONE
            // after NONE and triggers no callback.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
            if (state == BluetoothDevice.BOND_BONDED) {
                listener.onBondedSuccess(device);
            } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                listener.onBondedFaild(device);
            } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDED) {
                listener.onUnBonded(device);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // An SPP connection also raises ACL broadcasts. Skipping them here keeps an SPP link
            // from being reported as a HID connection as well.
            if (!BluetoothInstance.getInstance().isConnSPP()) {
                listener.onHidConnected(device);
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            if (!BluetoothInstance.getInstance().isConnSPP()) {
                listener.onHidDisConnected(device);
            }
        } else if ("ACTION_SPP_CONNECTED".equals(action)) {
            // These action strings must match the actions the SDK's SPP side broadcasts, or the
            // SPP callbacks never fire.
            listener.onSPPConnected(device);
        } else if ("ACTION_SPP_DISCONNECTED".equals(action)) {
            listener.onSPPDisConnected(device);
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
                || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // No listener call here. The joystick list is refreshed first, so an icon refresh that
            // reads it sees the attached or detached device.
            JoystickDetector.updateJoystickInfo(context);
            FloatWindowManager.refreshSmallWindowIcon();
        }
    }
}
