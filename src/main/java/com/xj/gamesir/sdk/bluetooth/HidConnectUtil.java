/*
 * Pairs, unpairs, connects and lists Bluetooth HID devices, calling platform methods through
 * reflection. connectDevice, and loadConnectedDevices below API 28, request an HID profile proxy;
 * the matching listener then acts on the proxy when the service binds, after the request has
 * returned. bond and connectDevice store targetDevice, which the connect and disconnect listeners
 * read at bind time. connectedDevices is shared by the connect and list listeners. From API 28 the
 * list is instead built at once from the bonded devices' connection state.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HidConnectUtil {
	private BluetoothDevice targetDevice;

	ArrayList<BluetoothDevice> connectedDevices = new ArrayList<BluetoothDevice>();
	Context context;

	public HidConnectUtil(Context context) {
		this.context = context;
	}

	/**
	 * Stores the device as targetDevice, so a later HID connect without a new connectDevice call
	 * still uses it, then calls createBond reflectively; failures are only printed.
	 */
	public void bond(BluetoothDevice device) {
		targetDevice = device;
		try {
			Method m = BluetoothDevice.class.getMethod("createBond");
			m.invoke(targetDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * remove the bond of a device
	 * */
	public void removeBond(BluetoothDevice btDevice) {
		try {

			// The no-argument removeBond is looked up on the device's runtime class; a missing
			// method or failed call is logged and swallowed.
			Method m = btDevice.getClass().getMethod("removeBond", (Class[]) null);
			m.setAccessible(true);
			m.invoke(btDevice, (Object[]) null);
		} catch (Exception e) {
			Log.e("ble", e.toString());
		}
	}

	/**
	 * Runs once the HID proxy is bound, then closes it. Matching devices are appended without
	 * clearing connectedDevices, so entries from earlier calls stay. Devices with a null name are
	 * skipped. Any exception ends the callback silently and skips the connect below.
	 */
	private BluetoothProfile.ServiceListener connectProxyListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			try {
				if (profile == getHidProfileId()) {
					List<BluetoothDevice> cds = proxy.getConnectedDevices();
					for (BluetoothDevice cd : cds) {
						// This name test differs from deviceListListener: the trimmed name must
						// contain "Gamesir" with that exact case, or equal "SKY-001" exactly.
						if (cd.getName() != null && (cd.getName().trim().contains("Gamesir") || "SKY-001".equals(cd.getName()))) {
							connectedDevices.add(cd);
						}
					}

					if (targetDevice != null) {
						DebugLog.print(GamesirUtils.TAG, "proxy name = " + proxy.getClass().getName());
						// connect(BluetoothDevice) is looked up on the proxy's runtime class; if
						// it is missing, the exception is swallowed and control still reaches the
						// close below.
						Method connect = proxy.getClass().getMethod("connect", BluetoothDevice.class);
						connect.invoke(proxy, targetDevice);
					}
				}
			} catch (Exception e) {
			}
			// Outside the try, so the proxy is closed even when listing or connecting throws.
			BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
		}

		@Override
		public void onServiceDisconnected(int profile) {
			DebugLog.print(GamesirUtils.TAG, "------- onServiceDisconnected");
		}
	};

	// the HID profile constant is hidden and named differently across Android versions
	public static int getHidProfileId() {
		// getFields gives no fixed order, so whichever of HID_HOST or INPUT_DEVICE is met first
		// decides the result.
		Field[] fields = BluetoothProfile.class.getFields();
		for (Field f : fields) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && Modifier.isFinal(mod)) {
				try {
					if (f.getName().equals("HID_HOST")) {
						return f.getInt(null);
					}

					if (f.getName().equals("INPUT_DEVICE")) {
						return f.getInt(null);
					}

				} catch (Exception e) {
				}

			}
		}

		// Returned when neither field exists or reading it fails; callers pass this value on
		// unchanged.
		return -1;
	}

	/**
	 * targetDevice must be set before the request because connectProxyListener reads it only when
	 * the service binds; a second call before then replaces the target.
	 */
	public void connectDevice(BluetoothDevice device) {
		targetDevice = device;
		try {
			BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, connectProxyListener, getHidProfileId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the HID profile binds, calls the proxy's disconnect(BluetoothDevice) on targetDevice;
	 * any failure is swallowed.
	 */
	private BluetoothProfile.ServiceListener disconnectProxyListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			try {
				if (profile == getHidProfileId() && targetDevice != null) {
					DebugLog.print(GamesirUtils.TAG, "disconnect proxy name = " + proxy.getClass().getName());
					Method disconnect = proxy.getClass().getMethod("disconnect", BluetoothDevice.class);
					disconnect.invoke(proxy, targetDevice);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			DebugLog.print(GamesirUtils.TAG, "disconnect ------- onServiceDisconnected");
		}
	};

	/**
	 * From API 28 the callback runs before this returns, with a new list, and a null callback is
	 * skipped. Below API 28 it is stored in listener and called later by deviceListListener with
	 * the shared connectedDevices object, which the next load clears and refills; a null callback
	 * there throws inside that listener and is swallowed.
	 */
	public void loadConnectedDevices(DeviceListCallback callback) {
		if (Build.VERSION.SDK_INT >= 28) {
			ArrayList<BluetoothDevice> devices = findConnectedGamesirDevices(context);
			if (callback != null) {
				callback.onDevicesLoaded(devices);
			}
		} else {
			listener = callback;
			try {
				BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, deviceListListener, getHidProfileId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private BluetoothProfile.ServiceListener deviceListListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			try {
				DebugLog.print(GamesirUtils.TAG, "onServiceConnected getlist");
				if (profile == getHidProfileId()) {
					// Cleared first so the result holds only current connections, which also drops
					// entries appended by connectProxyListener.
					connectedDevices.clear();
					List<BluetoothDevice> cds = proxy.getConnectedDevices();
					for (BluetoothDevice cd : cds) {
						DebugLog.print(GamesirUtils.TAG, "getlist connectedDevices  name = " + cd.getName());
						// Matches "gamesir" in any case after trimming; devices with a null name
						// are skipped.
						if (cd.getName() != null && cd.getName().trim().toLowerCase().contains("Gamesir".toLowerCase())) {
							connectedDevices.add(cd);
							DebugLog.print(GamesirUtils.TAG, "getlist connectedDevices add  " + cd.getName());
						}
					}
				}

				// Runs even when the profile id does not match, delivering connectedDevices as it
				// stood before.
				listener.onDevicesLoaded(connectedDevices);
			} catch (Exception e) {
			}
			BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
		}

		@Override
		public void onServiceDisconnected(int profile) {
		}
	};

	public interface DeviceListCallback {
		void onDevicesLoaded(ArrayList<BluetoothDevice> devices);
	}

	/**
	 * Written only by the pre-API-28 path; if a second request is made before the first proxy
	 * binds, both bind callbacks deliver to the newer listener.
	 */
	DeviceListCallback listener;

	/**
	 * Requires the adapter's getConnectionState to return STATE_CONNECTED, else returns an empty
	 * list. It then keeps bonded devices whose isConnected returns true and whose name contains
	 * "gamesir" in any case. A reflection failure stops the scan and returns the devices found so
	 * far.
	 */
	private static ArrayList<BluetoothDevice> findConnectedGamesirDevices(Context context) {
		ArrayList<BluetoothDevice> hidDevices = new ArrayList<BluetoothDevice>();
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		try {
			Method adapterConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
			adapterConnectionState.setAccessible(true);
			int adapterStatus = (Integer) adapterConnectionState.invoke(bluetoothAdapter);
			if (adapterStatus == BluetoothAdapter.STATE_CONNECTED) {
				DebugLog.info("HidConnectUtil", "BluetoothAdapter.STATE_CONNECTED");

				Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
				DebugLog.info("HidConnectUtil", "devices:" + devices.size());
				for (BluetoothDevice device : devices) {
					Method deviceConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
					adapterConnectionState.setAccessible(true);
					boolean isConnected = (Boolean) deviceConnectedMethod.invoke(device);
					if (isConnected) {
						if (device.getName() != null && device.getName().toLowerCase().contains("Gamesir".toLowerCase())) {
							hidDevices.add(device);
							DebugLog.info("HidConnectUtil", "get HidDevice,deviceName:" + device.getName());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hidDevices;
	}
}
