/*
 * Finds an attached joystick among Android input devices and publishes its state and a display
 * name through FloatWindowManager's static fields. updateJoystickInfo walks the device ids. For
 * the first device that isJoystick accepts, it sets usbConnected, shortens the name with
 * shortDeviceName, then swaps in a display name from a JSON list, matched first by driver name and
 * otherwise by vendor and product id. If no joystick is found it clears usbConnected. It also
 * clears enabledFlag when hidConnected is set and no device bears the previously stored name.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

public class JoystickDetector {

	public static void updateJoystickInfo(Context context) {
		int[] deviceIds = InputDevice.getDeviceIds();
		boolean connected = false;
		for (int deviceId : deviceIds) {
			InputDevice dev = InputDevice.getDevice(deviceId);
			// A null device ends the whole update at once and leaves every FloatWindowManager
			// field unchanged.
			if (dev == null) {
				return;
			}
			String devname = dev.getName();
			// Records whether the name stored by an earlier run is still present; this is used
			// only when no joystick is found.
			if (devname.equals(FloatWindowManager.deviceName)) {
				connected = true;
			}
			if (isJoystick(dev)) {
				FloatWindowManager.usbConnected = true;
				FloatWindowManager.deviceName = shortDeviceName(dev.getName());

				int pid = 0;
				int vid = 0;
				// getProductId and getVendorId are used from API 19. Older versions match the
				// trimmed name against InputDeviceScanner's joysticks, and both ids stay 0 when no
				// name matches.
				if (Build.VERSION.SDK_INT >= 19) {
					pid = dev.getProductId();
					vid = dev.getVendorId();
				} else {
					InputDeviceScanner scanner = new InputDeviceScanner();
					List<DeviceInfo> joysticks = scanner.getJoystickDevices();
					for (DeviceInfo info : joysticks) {
						String infoName = info.getName().trim();
						if (dev.getName().trim().equals(infoName)) {
							pid = info.getProduct();
							vid = info.getVendor();
							break;
						}
					}
				}

				DebugLog.print(GamesirUtils.TAG, "get pid = " + Integer.toHexString(pid) + "  vid = " + Integer.toHexString(vid));

				// known controllers: driver name, display name, vendor and product id
				SharedPreferences prefs = context.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
				// A list saved under gamesir_gamesirlist replaces the built-in default entirely.
				String deviceListJson = prefs.getString("gamesir_gamesirlist",
						"[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"Nimbo\u624b\u67c4-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},"
								+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"Nimbo\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
								+ "{\"driveName\":\"Gamesir-G2\",\"keyName\":\"Nimbo\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
								+ "{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"Nimbo\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},"
								+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"Nimbo\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},"
								+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Nimbo\u624b\u67c4\u84dd\u7259\",\"vid\":\"ffff\",\"pid\":\"046e\"},"
								+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Nimbo\u624b\u67c4(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},"
								+ "{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"Nimbo\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},"
								+ "{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"Nimbo\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},"
								+ "{\"driveName\":\"GameSir-G3\",\"keyName\":\"Nimbo\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
								+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"Nimbo\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
								+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"Nimbo\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
				JSONArray array;
				try {
					// The whole list is searched by name before any id search, so a name match
					// wins even if an earlier entry has matching ids.
					array = new JSONArray(deviceListJson);
					for (int i = 0; i < array.length(); i++) {
						if (FloatWindowManager.deviceName.equalsIgnoreCase(array.getJSONObject(i).getString("driveName"))) {
							FloatWindowManager.deviceName = array.getJSONObject(i).getString("keyName");
							return;
						}
					}
					for (int i = 0; i < array.length(); i++) {
						// Ids are compared as four-digit hex. For example, pid 0xd3 gives "00d3". An
						// id of 0 gives "0000", which no built-in entry holds.
						if (String.format("%04x", pid).equalsIgnoreCase(array.getJSONObject(i).getString("pid")) && String.format("%04x", vid).equalsIgnoreCase(array.getJSONObject(i).getString("vid"))) {
							FloatWindowManager.deviceName = array.getJSONObject(i).getString("keyName");
							return;
						}
					}
				} catch (JSONException e) {
					// A malformed list is printed, and the shortened name stays.
					e.printStackTrace();
				}
				// Returns after the first joystick even when no entry matched, so later devices
				// are not examined and usbConnected stays true.
				return;
			}
		}

		if (FloatWindowManager.hidConnected && !connected)
			FloatWindowManager.enabledFlag = false;
		FloatWindowManager.usbConnected = false;

	}

	/**
	 * Names without "gamesir" in any case pass through unchanged. If the name contains "xiaoji",
	 * the first word preceded by whitespace, in effect the second word, is returned. Otherwise the
	 * first word followed by whitespace is returned. A single word matches neither pattern and is
	 * returned trimmed.
	 */
	public static String shortDeviceName(String longname) {
		String outname = longname;
		String trimmedName;
		if (longname.toLowerCase().contains("gamesir")) {
			trimmedName = longname.trim();
			Pattern pattern;
			Matcher matcher;
			if (trimmedName.toLowerCase().contains("xiaoji")) {
				pattern = Pattern.compile("\\s+[^\\s]+");
				matcher = pattern.matcher(trimmedName);
				if (matcher.find()) {
					return matcher.group(0).trim();
				}
			} else {
				pattern = Pattern.compile("[^\\s]+\\s+");
				matcher = pattern.matcher(trimmedName);
				if (matcher.find()) {
					return matcher.group(0).trim();
				}
			}
			outname = trimmedName.trim();
		}
		return outname;
	}

	/**
	 * True only from API 12, for a device whose sources include all SOURCE_JOYSTICK bits, that
	 * reports an X-axis range for that source, and whose name is not "eventserver-Joystick".
	 */
	public static boolean isJoystick(InputDevice dev) {
		boolean submask = false;
		if (Build.VERSION.SDK_INT >= 12) {
			if ((submask = hasFlag(dev.getSources(), InputDevice.SOURCE_JOYSTICK)))
				if (dev.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK) == null) {
				} else if (!"eventserver-Joystick".equals(dev.getName())) {
					return true;
				}

		}
		return false;
	}

	private static boolean hasFlag(int value, int flag) {
		// Every bit of flag must be set; a partial overlap is not enough.
		return (value & flag) == flag;
	}

}
