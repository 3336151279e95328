/*
 * Central singleton for GameSir controllers over Bluetooth, with three connection routes: BLE
 * through a bound BluetoothBLeService, HID through HidConnectUtil, and SPP through GamesirService,
 * which calls back into connectToSpp. BLE scans fill a shared foundDevices list, merge in already
 * connected BLE and HID devices, and hand the list to the current IScanDeviceListener on each
 * change. Many methods share the last stored context, the pending deviceAddress and the bleService
 * reference, so a scan or connect call must have stored a context before setBleConnectMac or a
 * service bind runs. SPP connection state is tracked by MAC through putDeviceToConnectedDevice and
 * removeDeviceFromConnectedDevice.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothInstance {

    private static final long TIMEOUT_MS = 10000L;

    /**
     * Returned when discovery is requested while the adapter is unavailable.
     */
    public static final int DISCOVERY_ADAPTER_NULL = 0;
    /**
     * Returned when discovery has already started.
     */
    public static final int DISCOVERY_ALREADY_ONGOING = 1;
    /**
     * Returned when discovery has been started from idle.
     */
    public static final int DISCOVERY_STARTED = 2;
    /**
     * Returned when discovery has been restarted.
     */
    public static final int DISCOVERY_RESTARTED = 3;

    /**
     * Created lazily by getInstance; every route shares this one object and its fields.
     */
    private static BluetoothInstance instance;

    private FoundDevice foundDevice;
    /**
     * Read once when the class loads; it is null on hardware without Bluetooth, and ensureAdapter
     * retries the lookup.
     */
    private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothConnectTask btConnector;
    private String deviceAddress;
    private BluetoothDevice bluetoothDevice;
    private BluetoothBLeService bleService;
    /**
     * True between startLeScan and the matching stop; scanGamePad uses it to stop a running scan
     * before it starts another.
     */
    private boolean scanning;
    private Context context;
    /**
     * Callback of the current scanGamePad scan; replacing it makes the pending stop timer of an
     * earlier scan do nothing.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Callback of the last scanLeDevice scan, kept so that scanLeDevice(context, false) can stop
     * it.
     */
    private BluetoothAdapter.LeScanCallback leDeviceScanCallback;
    private IScanDeviceListener scanListener;
    /**
     * MAC set through setBleConnectMac; a BLE-connected device is listed in scan results only when
     * its address equals this one, and it is marked with status bit 2.
     */
    private String bleConnectMac;

    /**
     * Starts a scan whose listener connects to the first listed device once the list is non-empty,
     * then stops the scan. That stop call also sets scanListener to null, so later results no
     * longer start connects. The first entry may be an already connected device added by
     * addConnectedDevicesFirst.
     */
    public void autoConnectToBLE(Context context) {
        this.context = context;
        scanGamePad(context, new IScanDeviceListener() {
            @Override
            public void scanCallback(ArrayList<FoundDevice> foundDevices) {
                if (foundDevices != null && foundDevices.size() > 0) {
                    connectToBle(BluetoothInstance.this.context, foundDevices.get(0));
                    scanGamePad(BluetoothInstance.this.context, null, false);
                }
            }
        }, true);
    }

    /**
     * Marks the route as HID and asks HidConnectUtil to connect every bonded device whose name
     * passes GamesirUtils.isGamesirDevice. It then forces a fresh discovery whether or not any
     * such device was found.
     */
    public void autoConnectToHID(Context context) {
        setConnSPP(false);
        DebugLog.info(GamesirUtils.TAG, "connectToHIDFromPairedDevices  --- START");
        Set<BluetoothDevice> pairedDevices = getPairedDevices();
        if (pairedDevices.size() > 0) {
            DebugLog.info(GamesirUtils.TAG, "pairedDevices.size() = " + pairedDevices.size());
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (GamesirUtils.isGamesirDevice(bluetoothDevice.getName())) {
                    FoundDevice foundDevice = new FoundDevice(bluetoothDevice.getName(), bluetoothDevice, 0);
                    DebugLog.info(GamesirUtils.TAG, "connectToHIDFromPairedDevices-->connectToHID");
                    connectToHid(context, foundDevice);
                }
            }
            forceDiscovery();
        } else {
            DebugLog.info(GamesirUtils.TAG, "pairedDevices.size()< =0----forceDiscovery");
            forceDiscovery();
        }
    }


    /**
     * Marks the route as SPP and starts GamesirService once for each bonded GameSir device that is
     * not already in connectedMacs. Discovery is forced only when nothing was started, which
     * includes the case where every bonded GameSir device is already connected.
     */
    public void autoConnectToSPP(Context context) {
        setConnSPP(true);
        DebugLog.info(GamesirUtils.TAG, "1--> connectToSPPFromPairedDevices");
        Set<BluetoothDevice> pairedDevices = getPairedDevices();
        if (pairedDevices.size() > 0) {
            DebugLog.info(GamesirUtils.TAG, "pairedDevices.size() = " + pairedDevices.size());
            boolean connectStarted = false;
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (GamesirUtils.isGamesirDevice(bluetoothDevice.getName())) {
                    FoundDevice foundDevice = new FoundDevice(bluetoothDevice.getName(), bluetoothDevice, 0);
                    if (!isConnected(bluetoothDevice.getAddress())) {
                        DebugLog.info(GamesirUtils.TAG, "2--> connectToSPPFromPairedDevices--> startServiceConnectToSPP");
                        startServiceConnectToSPP(context, foundDevice);
                        connectStarted = true;
                    } else {
                        DebugLog.warn(GamesirUtils.TAG, bluetoothDevice.getAddress() + "  has connected");
                    }
                }
            }
            if (!connectStarted) {
                forceDiscovery();
            }
        } else {
            DebugLog.info(GamesirUtils.TAG, "pairedDevices.size()< =0----forceDiscovery");
            forceDiscovery();
        }
    }

    /**
     * When true, turnOffBluetoothGracefully turns a disabled adapter back on and returns false
     * instead of disabling it.
     */
    private boolean restoreBluetoothOnStart = false;

    /**
     * Keys are the MACs of connected SPP devices; the value is only a presence marker.
     */
    private HashMap<String, String> connectedMacs = new HashMap<String, String>();

    /**
     * Set by the autoConnect methods and reported by isConnSPP.
     */
    private boolean connectedSpp = false;

    /**
     * Shared list built by scans and passed by reference to the scan listener; it is cleared at
     * the start of every scanGamePad scan.
     */
    private ArrayList<FoundDevice> foundDevices = new ArrayList<FoundDevice>();

    /**
     * Read only in the constructor, so it must be set before the first getInstance call to have
     * any effect.
     */
    public static boolean forceOpenBluetooth = false;

    private BluetoothInstance() {
        if (forceOpenBluetooth) {
            enableIfNeeded();
        }
    }

    /**
     * Creates the instance on first use; the constructor may enable the adapter, depending on
     * forceOpenBluetooth.
     */
    public static BluetoothInstance getInstance() {
        if (null == instance) {
            instance = new BluetoothInstance();
        }
        return instance;
    }


    public boolean turnOffBluetooth() {
        return turnOffAdapter(false);
    }

    public boolean turnOffBluetoothGracefully() {
        return turnOffAdapter(true);
    }

    private BluetoothDevice getLastDevice() {
        return bluetoothDevice;
    }

    private String getAdapterName() {
        return adapter.getName();
    }

    private String getAdapterAddress() {
        return adapter.getAddress();
    }

    private boolean isAdapterDiscovering() {
        return adapter.isDiscovering();
    }

    /**
     * Retries the default adapter lookup when the static field is null, then reports whether an
     * adapter now exists.
     */
    private boolean ensureAdapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return (adapter != null);
    }

    private void clearFoundDevices() {
        foundDevices.clear();
    }

    private Set<BluetoothDevice> getPairedDevices() {
        return adapter.getBondedDevices();
    }

    public void scanGamePad(Context context, IScanDeviceListener listener) {
        scanGamePad(context, listener, true);
    }

    /**
     * Starts or stops a BLE scan for devices whose name contains "gamesir". The context and
     * listener are stored before the Bluetooth check, so the listener is replaced even when the
     * adapter is off, in which case isOn sends STATE_BLUETOOTH_OFF. A start clears foundDevices,
     * adds already connected devices, and schedules a stop after InputInterceptor.scanTime ms.
     * Start and stop are announced with the ACTION_BLE_SCAN_START and ACTION_BLE_SCAN_STOP
     * broadcasts.
     */
    @SuppressLint("NewApi")
    public void scanGamePad(final Context context, final IScanDeviceListener listener, boolean scan) {
        this.context = context;
        this.scanListener = listener;
        if (!isOn()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {  //Android 6.0
            DebugLog.warn(GamesirUtils.TAG, "sdk > 23");
        }
        if (Build.VERSION.SDK_INT >= 18) {
            if (scan) {
                // A scan that is still running is stopped with its old callback first, so that
                // callback stops receiving results before it is replaced.
                if (scanning) {
                    if (leScanCallback != null) {
                        scanning = false;
                        adapter.stopLeScan(leScanCallback);
                        try {
                            scanning = false;
                            DebugLog.info(GamesirUtils.TAG, "connectToBLE --- stopLeScan");
                            adapter.stopLeScan(leScanCallback);
                        } catch (Exception ex) {
                            DebugLog.warn(GamesirUtils.TAG, "connectToBLE  --- stopLeScan, " + ex.toString());
                        }
                    }
                }
                leScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(final BluetoothDevice device, int rssi, byte[] bytes) {
                        DebugLog.info("onLeScan2:" + device.getAddress() + ",name:" + device.getName());
                        DebugLog.info(GamesirUtils.TAG, "scanLeDevice2 find device " + device.getName() + " " + device.getAddress().toString() + ", rssi:" + rssi);
                        // Only devices with a non-empty address and a name containing "gamesir" in
                        // any case are kept. Each hit updates the list and notifies the listener
                        // at once, so the listener is called many times during one scan.
                        if (!TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())
                                && device.getName().toLowerCase().contains("gamesir")) {
                            if (device.getAddress() != null) {
                                updateFoundDevice(device, rssi, 0);
                                notifyScanCallback();
                            }
                        }
                    }
                };
                // Order matters: the list is emptied before connected devices are added, so those
                // devices come first.
                clearFoundDevices();
                addConnectedDevicesFirst();
                // Stops the scan after InputInterceptor.scanTime ms on a Timer thread. A later scan
                // has replaced leScanCallback by then and runs on its own timer, so this one then
                // does nothing.
                new Timer().schedule(new TimerTask() {
                    private final BluetoothAdapter.LeScanCallback callback = leScanCallback;

                    @Override
                    public void run() {
                        if (callback != leScanCallback) return;
                        try {
                            scanning = false;
                            DebugLog.info(GamesirUtils.TAG, "Scan finish --- stopLeScan");
                            adapter.stopLeScan(leScanCallback);
                            Intent intent = new Intent("ACTION_BLE_SCAN_STOP");
                            context.sendBroadcast(intent);
                        } catch (Exception ex) {
                            DebugLog.warn(GamesirUtils.TAG, "Scan finish  --- stopLeScan, " + ex.toString());
                        }
                    }
                }, InputInterceptor.scanTime);
                scanning = true;
                adapter.startLeScan(leScanCallback);
                Intent intent = new Intent("ACTION_BLE_SCAN_START");
                context.sendBroadcast(intent);
            } else {
                if (scanning) {
                    scanning = false;
                    adapter.stopLeScan(leScanCallback);
                    try {
                        scanning = false;
                        DebugLog.info(GamesirUtils.TAG, "connectToBLE --- stopLeScan");
                        adapter.stopLeScan(leScanCallback);
                    } catch (Exception ex) {
                        DebugLog.warn(GamesirUtils.TAG, "connectToBLE  --- stopLeScan, " + ex.toString());
                    }
                }
            }
        } else {
            // Below API 18 no scan is done; eventListener only gets STATE_GCM_NOSUPPROT when the
            // device lacks the BLE feature.
            Log.e("hys", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "<= 18");
            if (!context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Log.e("sdk", "该设备不支持GCM, no support");
                StateEvent event = new StateEvent();
                event.setState(StateEvent.STATE_GCM_NOSUPPROT);
                eventListener.onGamesirStateEvent(event);
            }
        }
    }

    /**
     * Scans for a GameSir BLE device and connects to the first one found.
     */
    @SuppressLint("NewApi")
    public void scanLeDevice(final Context context, boolean scan) {
        this.context = context;
        DebugLog.info("scanLeDevice: 0");
        if (Build.VERSION.SDK_INT >= 23) {
            DebugLog.info("scanLeDevice: 1");
            DebugLog.warn(GamesirUtils.TAG, "sdk > 23");
        }
        if (Build.VERSION.SDK_INT >= 18) {
            // Unlike scanGamePad, this keeps no list. The callback stops the scan on the first
            // match and stores its address in deviceAddress. It then either binds
            // BluetoothBLeService, whose onServiceConnected connects that address, or connects
            // through the service that is already bound.
            final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] bytes) {
                    DebugLog.info("onLeScan: " + device.getName() + ",mac  " + getAdapterAddress());
                    DebugLog.info(GamesirUtils.TAG, "find device " + device.getName() + " " + device.getAddress().toString());
                    if (!TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())
                            && device.getName().toLowerCase().contains("gamesir")) {
                        adapter.stopLeScan(this);
                        deviceAddress = device.getAddress();
                        DebugLog.info("get  mDeviceAddress = " + device.getName() + " " + device.getAddress().toString());
                        if (bleService == null) {
                            Intent gattServiceIntent = new Intent(BluetoothInstance.this.context, BluetoothBLeService.class);
                            BluetoothInstance.this.context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            bluetoothDevice = device;
                            if (deviceAddress != null) {
                                DebugLog.info(GamesirUtils.TAG, "call connect " + device.getName() + " " + device.getAddress().toString());
                                DebugLog.info("call connect " + device.getName() + " " + device.getAddress().toString());
                                bleService.connect(deviceAddress);
                            }
                        }
                    }
                }
            };
            // The timer stops this specific callback after InputInterceptor.scanTime ms, even when
            // the scan already ended on a match.
            if (scan) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            scanning = false;
                            DebugLog.info(GamesirUtils.TAG, "autoConnectToBLE --- stopLeScan");
                            adapter.stopLeScan(callback);
                            Intent intent = new Intent("ACTION_BLE_SCAN_STOP");
                            context.sendBroadcast(intent);
                        } catch (Exception ex) {
                            DebugLog.warn(GamesirUtils.TAG, "autoConnectToBLE  --- stopLeScan, " + ex.toString());
                        }
                    }
                }, InputInterceptor.scanTime);
                scanning = true;
                DebugLog.info(GamesirUtils.TAG, "autoConnectToBLE  --- startLeScan");
                leDeviceScanCallback = callback;
                adapter.startLeScan(callback);
                context.sendBroadcast(new Intent("ACTION_BLE_SCAN_START"));
            } else {
                // Stopping uses the stored callback, then posts notifyScanCallback to the main
                // thread and ignores any exception it throws.
                scanning = false;
                adapter.stopLeScan(leDeviceScanCallback);
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyScanCallback();
                        } catch (Exception e) {
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Merges by MAC, compared ignoring case. A known device gets the new RSSI and its status bits
     * ORed in: for example, status 1 from the HID list plus 2 from the BLE check gives 3. An
     * unknown device is appended.
     */
    private void updateFoundDevice(BluetoothDevice device, int deviceRssi, int connectStatus) {
        boolean isNewFind = true;
        for (int i = 0; i < foundDevices.size(); ++i) {
            FoundDevice foundDevice = foundDevices.get(i);
            if (foundDevice.getBluetoothDevice().getAddress().equalsIgnoreCase(device.getAddress())) {
                isNewFind = false;
                foundDevice.setDeviceRssi(deviceRssi);
                foundDevice.setConnectStatus(foundDevice.getConnectStatus() | connectStatus);
                break;
            }
        }
        if (isNewFind) {
            foundDevices.add(new FoundDevice(device, deviceRssi, connectStatus));
        }
    }

    /**
     * Puts devices that are already connected at the head of the freshly cleared list. The BLE
     * device matching bleConnectMac is added at once with status 2. HID-connected devices follow
     * with status 1 when HidConnectUtil delivers its list. Both use RSSI 0, which makes
     * connectToBle send them through connectByName.
     */
    private void addConnectedDevicesFirst() {
        if (bleService != null) {
            List<BluetoothDevice> connectedBleDeviceList = bleService.getConnectedDevices();
            if (connectedBleDeviceList == null) {
                DebugLog.info("addConnectedDevFirst:  connectedBleDeviceList ==null ");
            } else {
                DebugLog.info("addConnectedDevFirst size:" + connectedBleDeviceList.size());
                for (BluetoothDevice bluetoothDevice : connectedBleDeviceList) {
                    DebugLog.info("addConnectedDevFirst: " + bluetoothDevice.getName() + ", mac:" + bluetoothDevice.getAddress());
                    if(bluetoothDevice.getAddress().equals(bleConnectMac)) {
                        foundDevices.add(new FoundDevice(bluetoothDevice, 0, 2));
                    }
                }
                notifyScanCallback();
            }
        }
        new HidConnectUtil(this.context).loadConnectedDevices(new HidConnectUtil.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(ArrayList<BluetoothDevice> connectedDeviceList) {
                if(connectedDeviceList != null && connectedDeviceList.size() >= 1) {
                    for (BluetoothDevice bluetoothDevice : connectedDeviceList) {
                        DebugLog.info("addConnectedDevFirst hid connect device :" + bluetoothDevice.getAddress() + bluetoothDevice.getName());
                        updateFoundDevice(bluetoothDevice, 0, 1);
                    }
                    notifyScanCallback();
                }
            }
        });
    }

    /**
     * Refreshes the status 2 mark of the BLE device matching bleConnectMac, then hands the shared
     * list itself, not a copy, to the current listener.
     */
    private void notifyScanCallback() {
        if (bleService != null) {
            List<BluetoothDevice> connectedBleDeviceList = bleService.getConnectedDevices();
            for(int i=0; i<connectedBleDeviceList.size(); i++) {
                if(connectedBleDeviceList.get(i).getAddress().equals(bleConnectMac)) {
                    updateFoundDevice(connectedBleDeviceList.get(i), 0, 2);
                }
            }
        }
        if (scanListener != null) {
            scanListener.scanCallback(foundDevices);
        }
    }

    /**
     * Parses a colon-separated MAC by reading two hex digits every three characters; for example
     * "12:34:56:78:9A:BC" gives the bytes 0x12, 0x34, 0x56, 0x78, 0x9A and 0xBC. At most six bytes
     * are read.
     */
    private byte[] macToBytes(String mac) {
        byte[] bts = new byte[6];
        for (int i = 0, j = 0; i < mac.length() && j < bts.length; i += 3, j++) {
            bts[j] = (byte) Integer.parseInt(mac.substring(i, i + 1) + mac.substring(i + 1, i + 2), 16);
        }
        return bts;
    }

    private BluetoothDevice getRemoteDevice(String address) {
        return adapter.getRemoteDevice(address);
    }

    /**
     * Passes the packed vibration value from Vibrate to the BLE service's command queue, so a
     * bound service is required.
     */
    public void Alert(int command) {
        bleService.queueCommand(command);
    }

    /**
     * Only id 1 is handled; any other id is logged and ignored.
     */
    public void ControlLED(int id, boolean status) {
        Log.e("hys", "ControlLED type:" + id + ", on :" + status);
        if (id == 1) {
            if (status) {
                writeLEDNO();
            } else {
                writeLEDOFF();
            }
        }
    }

    /**
     * Each argument is clamped to 0..255 and packed as left, right and time in bits 16-23, 8-15
     * and 0-7. For example, l=300, r=-5 and timeUnit=10 become 255, 0 and 10, giving 0xFF000A,
     * which is 16711690.
     */
    public void Vibrate(int l, int r, int timeUnit) {
        Log.e("hys", "Vibrate l:" + l + ",r" + r + ",time:" + timeUnit);
        l = clampToByte(l);
        r = clampToByte(r);
        timeUnit = clampToByte(timeUnit);
        int command = l << 16 | r << 8 | timeUnit;
        Log.e("hys ", "value " + command);
        Alert(command);
    }

    private int clampToByte(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > 0xff) {
            value = 0xff;
        }
        return value;
    }

    /**
     * Sends LedCommands.LED_ON directly through sendCommand, not through the queue that Alert
     * uses.
     */
    public void writeLEDNO() {
        bleService.sendCommand(LedCommands.LED_ON);
    }

    public void writeLEDOFF() {
        bleService.sendCommand(LedCommands.LED_OFF);
    }


    /**
     * A missing adapter counts as success. With restoreBluetoothOnStart set, the graceful path
     * turns a disabled adapter back on and reports false; otherwise it disables without touching
     * discovery. The forced path cancels any running discovery before disabling.
     */
    private boolean turnOffAdapter(boolean gracefully) {
        if (null == adapter) {
            return true;
        }
        if (gracefully) {
            if (restoreBluetoothOnStart && !adapter.isEnabled()) {
                adapter.enable();
                return false;
            }
        }
        else {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        }
        return adapter.disable();
    }

    private boolean enableIfNeeded() {
        if (!isOn()) {
            return initBluetooth();
        }
        return true;
    }


    /**
     * Besides answering, it sends STATE_BLUETOOTH_OFF to eventListener on every call that finds
     * the adapter missing or off, so callers such as scanGamePad notify as a side effect.
     */
    public boolean isOn() {
        boolean on = (adapter != null && adapter.isEnabled());
        if (!on) {
            StateEvent event = new StateEvent();
            event.setState(StateEvent.STATE_BLUETOOTH_OFF);
            if (eventListener != null) {
                eventListener.onGamesirStateEvent(event);
            }
        }
        return on;
    }

    public void disConnectBLE(Context context) {
        this.context = context;
        DebugLog.info(GamesirUtils.TAG, "----disBleConnect  ");
        if (bleService != null) {
            bleService.disconnect();
        }
    }

    /**
     * Loads the connected HID devices and removes the bond of each one whose name passes
     * isGamesirDevice.
     */
    public void disConnectHID(Context context) {
        final HidConnectUtil hidUtil = new HidConnectUtil(context.getApplicationContext());
        hidUtil.loadConnectedDevices(new HidConnectUtil.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(ArrayList<BluetoothDevice> connectedDeviceList) {
                for (BluetoothDevice bluetoothDevice : connectedDeviceList) {
                    if(GamesirUtils.isGamesirDevice(bluetoothDevice.getName())) {
                        hidUtil.removeBond(bluetoothDevice);
                    }
                }
            }
        });
    }

    /**
     * Stopping the service lets its onDestroy disconnect the stored BluetoothConnectTask.
     */
    public void disConnectSPP(Context context) {
        DebugLog.info(GamesirUtils.TAG, "dis--> 1 --> disConnectSPP");
        Intent intent = new Intent(context, GamesirService.class);
        context.stopService(intent);
    }

    /**
     * Refuses with STATE_GCM_NOSUPPROT when the device lacks the BLE feature; an exception during
     * that check is only logged, and the connect goes on. RSSI 0 is what the bonded and
     * already-connected lists in this class use, and such entries go through connectByName, while
     * scanned entries connect to their own MAC. Without a bound service the address is stored
     * first, because onServiceConnected connects deviceAddress once the bind completes.
     */
    @TargetApi(18)
    public void connectToBle(Context context, FoundDevice foundDevice) {
        DebugLog.info(GamesirUtils.TAG, "BluetoothInstance -->connectToBle() id = " + Thread.currentThread().getId());
        try {
            //判断Android设备是否支持BLE
            boolean hasBLE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (!hasBLE) {
                Log.e("sdk", "该设备不支持GCM, no support");
                StateEvent event = new StateEvent();
                event.setState(StateEvent.STATE_GCM_NOSUPPROT);
                eventListener.onGamesirStateEvent(event);
                return;
            }
        } catch (Exception ex) {
            DebugLog.warn(GamesirUtils.TAG, "connectToBle  --- START exception " + ex.getMessage());
        }

        this.context = context;
        if (foundDevice.getDeviceRssi() == 0) {
            connectByName(foundDevice.getBluetoothDevice());
            return;
        }
        deviceAddress = foundDevice.getDeviceMac();
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(this.context, BluetoothBLeService.class);
            this.context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        else {
            if (deviceAddress != null) {
                DebugLog.info(GamesirUtils.TAG, "call connect " + foundDevice.getDeviceName() + " " + foundDevice.getDeviceMac().toString());
                bleService.connect(deviceAddress);
            }
        }
    }



    public void connectToHid(Context context, FoundDevice foundDevice) {
        HidConnectUtil util = new HidConnectUtil(context.getApplicationContext());
        util.connectDevice(foundDevice.getBluetoothDevice());
    }

    /**
     * Runs a BluetoothConnectTask with the standard Serial Port Profile UUID and stores it on the
     * singleton. There forceDiscovery can cancel its retries and GamesirService.onDestroy can
     * disconnect it.
     */
    public void connectToSpp(Context context, FoundDevice  foundDevice) {
        DebugLog.info(GamesirUtils.TAG, "BluetoothInstance -->connectToSpp() id = " + Thread.currentThread().getId());
        BluetoothConnectTask task = new BluetoothConnectTask(foundDevice, "00001101-0000-1000-8000-00805f9b34fb", context);
        BluetoothInstance.getInstance().setBTConnector(task);
        task.execute();

    }

    /**
     * Chooses the address form from the lower-cased name: names ending in "t1d" keep their own
     * address, and other names containing "g2", "g3", "g4" or "t1" use change86. For example
     * "GameSir-G3s" takes the change86 path, while "GameSir-T1d" does not.
     */
    private void connectByName(BluetoothDevice bluetoothDevice) {
        String deviceName = bluetoothDevice.getName();
        String lowerCase = deviceName.toLowerCase();
        boolean isT1d = lowerCase.endsWith("t1d");
        if (!isT1d && (lowerCase.contains("g2") || lowerCase.contains("g3") || lowerCase.contains("g4") || lowerCase.contains("t1"))) {
            connectToDevice(bluetoothDevice, true);
        } else {
            connectToDevice(bluetoothDevice, false);
        }
    }

    private void connectToDevice(BluetoothDevice bluetoothDevice, boolean is86) {
        if (is86) {
            deviceAddress = change86(bluetoothDevice.getAddress());
        } else {
            deviceAddress = bluetoothDevice.getAddress();
        }
        DebugLog.info("get  mDeviceAddress = " + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress().toString());
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(context, BluetoothBLeService.class);
            context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            this.bluetoothDevice = bluetoothDevice;
            if (deviceAddress != null) {
                DebugLog.info(GamesirUtils.TAG, "call connect " + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress().toString());
                DebugLog.info("call connect " + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress().toString());
                bleService.connect(deviceAddress);
            }
        }
    }


    /**
     * Replaces the first two characters of the address; for example "AB:CD:EF:01:23:45" becomes
     * "86:CD:EF:01:23:45".
     */
    public String change86(String address) {
        return "86" + address.substring(2, address.length());
    }

    private boolean bleServiceBound = false;

    /**
     * The bind is asynchronous, so every bindService caller stores deviceAddress first. This
     * callback initializes the service and connects that address; an initialize failure is logged,
     * but the connect still runs. On disconnect the reference is dropped, so the next connect
     * binds again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            DebugLog.info(GamesirUtils.TAG, "autoConnectToBLE  --- onServiceConnected");
            DebugLog.info("onServiceConnected");
            bleService = ((BluetoothBLeService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                DebugLog.info("mBluetoothLeService.initialize()  fail..");
            }
            //自动连接到设备
            DebugLog.info("onServiceConnected  2");
            bleService.connect(deviceAddress);
            bleServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
            bleServiceBound = false;
        }
    };


    /**
     * Returns the result of enable, which only starts turning the adapter on; returns true when
     * the adapter is already on and false when there is no adapter.
     */
    public boolean initBluetooth() {
        if (ensureAdapter()) {
            if (!adapter.isEnabled()) {
                return adapter.enable();
            }
            return true;
        }
        return false;
    }

    public BluetoothConnectTask getBTConnector() {
        return btConnector;
    }

    /**
     * Cancels retries of the last SPP connect task, then starts discovery, restarting it if it is
     * already running; returns one of the DISCOVERY_ codes.
     */
    public int forceDiscovery() {
        if (getBTConnector() != null) {
            getBTConnector().cancelRetry();
        }
        return startAdapterDiscovery(true);
    }

    public int startDiscovery() {
        return startAdapterDiscovery(false);
    }

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    /**
     * True only for MACs added by putDeviceToConnectedDevice and not yet removed; keys are
     * compared exactly, so letter case matters.
     */
    public boolean isConnected(String macAddress) {
        return connectedMacs.get(macAddress) != null;
    }

    public boolean isConnSPP() {
        return connectedSpp;
    }

    private void setAdapterName(String name) {
        adapter.setName(name);
    }

    public void setBTConnector(BluetoothConnectTask task) {
        this.btConnector = task;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    public boolean stopDiscovery() {
        ensureAdapter();

        return adapter.cancelDiscovery();
    }

    /**
     * For example, while discovery is running, startDiscovery returns DISCOVERY_ALREADY_ONGOING
     * and leaves it alone, whereas forceDiscovery cancels it and returns DISCOVERY_RESTARTED.
     */
    private int startAdapterDiscovery(boolean cancelIfRunning) {
        if (adapter == null) {
            return DISCOVERY_ADAPTER_NULL;
        }

        int result = DISCOVERY_STARTED;
        if (adapter.isDiscovering()) {
            if (!cancelIfRunning) {
                return DISCOVERY_ALREADY_ONGOING;
            }

            adapter.cancelDiscovery();
            result = DISCOVERY_RESTARTED;
        }

        adapter.startDiscovery();
        return result;
    }

    /**
     * GamesirService reads the device back from the "SPP_DEVICE" extra, so FoundDevice must be
     * Parcelable for this cast to hold.
     */
    public void startServiceConnectToSPP(Context context, FoundDevice  foundDevice) {
        Intent intent = new Intent(context, GamesirService.class);
        intent.putExtra("SPP_DEVICE", (Parcelable)foundDevice);
        context.startService(intent);
    }


    /**
     * Adds the MAC only once; repeated calls leave the existing entry as it is.
     */
    public void putDeviceToConnectedDevice(String macAddress) {
        DebugLog.info(GamesirUtils.TAG, "4--> putDeviceToConnectedDevice put macAddress " + macAddress);

        if (connectedMacs.get(macAddress) == null) {
            connectedMacs.put(macAddress, "1");
            DebugLog.info(GamesirUtils.TAG, "4--> putDeviceToConnectedDevice put macAddress " + macAddress + " ok");
        }
    }

    /**
     * The gamepad index for hashCode is removed even when the MAC was not listed.
     */
    public void removeDeviceFromConnectedDevice(String macAddress, int hashCode) {
        DebugLog.info(GamesirUtils.TAG, "dis--> 4 --> removeDeviceFromConnectedDevice  mac = " + macAddress + "  hashCode = " + hashCode);

        if (connectedMacs.get(macAddress) != null) {
            DebugLog.info(GamesirUtils.TAG, "dis--> 4 --> removeDeviceFromConnectedDevice  mac = " + macAddress + "  hashCode = " + hashCode + "" + " OK");
            connectedMacs.remove(macAddress);
        }
        GamesirIndex.removeGamapadIndex(hashCode);

    }

    public void setConnSPP(boolean connSPP) {
        this.connectedSpp = connSPP;
    }

    private IGameSirEventListener eventListener;

    public void setGamesirEventListener(IGameSirEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Needs a context stored by an earlier scan, connect or disconnect call, because the list
     * refresh is posted to that context's main looper; exceptions from the refresh are swallowed.
     */
    public void setBleConnectMac(String mac) {
        this.bleConnectMac = mac;
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyScanCallback();
                } catch (Exception e) {
                }
            }
        }, 0);
    }

}
