/*
 * Runs a bound Android service that connects to one Bluetooth LE controller and turns its GATT
 * data into broadcast Intents holding button, axis and touch state. After initialize and connect,
 * the GATT callback drives the setup: link up, service discovery, a read of the info
 * characteristic, and then either notifications or a self-repeating read loop. Each value passes
 * through handleCharacteristicData for decoding and then to dispatchData, which picks a parser by
 * the first byte, fills the shared buttonStates, axisValues and touchData arrays and broadcasts
 * them. Rumble values travel through commandQueue to a worker thread, and sendCommand pauses
 * polling around each write.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.LedCommands;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds at most one GATT connection at a time in bluetoothGatt, and the parse methods overwrite
 * the same state arrays in place for every packet, so each broadcast carries the newest state held
 * in those arrays.
 */
@SuppressLint("NewApi")
public class BluetoothBLeService extends Service {
    private final static String logTag = BluetoothBLeService.class
            .getSimpleName();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address given to the last connect call that opened a new connection; the callback looks up
     * the remote device's name and address through it, and connect compares against it to decide
     * whether to reuse bluetoothGatt.
     */
    private String deviceAddress;
    /**
     * Current GATT client, set by connect and nulled by disconnect and close; getServices,
     * readCharacteristic, setNotify and close check it for null before use.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Matched on encodedHandleDataUuid by findCharacteristics; it is polled or notified for input
     * depending on whether it has descriptors, and it stays null, like the three fields below,
     * when its UUID is not found.
     */
    private BluetoothGattCharacteristic dataCharacteristic = null;
    /**
     * Matched on deviceInfoUuid; it is the first characteristic read after discovery and the
     * target of every sendCommand write.
     */
    private BluetoothGattCharacteristic commandCharacteristic = null;
    /**
     * Matched on writeUuid; for device names containing g5 it receives notifications instead of
     * dataCharacteristic, and its 20-byte values go through the touch decoders.
     */
    private BluetoothGattCharacteristic touchCharacteristic = null;
    /**
     * Matched on serialCtrlUuid inside the emptyUuid service; notifications are enabled on it
     * after a write to a characteristic of that service completes.
     */
    private BluetoothGattCharacteristic controlCharacteristic = null;
    /**
     * Indices 0..3 hold the two sticks, 4..5 the two triggers and 6..7 the hat x and y, all in
     * -1..1, with the triggers clamped to 0..1; the same array instance is put into every input
     * broadcast.
     */
    float[] axisValues = new float[8];
    /**
     * Pressed flags, 1 or 0, indexed by the button numbers assigned in the parse methods;
     * controller buttons use low indices, while keyboard keys from HID reports reach as high as
     * 166.
     */
    int[] buttonStates = new int[240];
    /**
     * For touch packets [0] is the touch flag, [1] x, [2] y and [3] an extra flag; HID reports
     * swap in a three-slot array of wheel, mouse x and mouse y, and each parser reallocates it
     * when the length does not match its layout.
     */
    int[] touchData = new int[4];
    /**
     * Decides whether broadcasts carry touchData under KEY_TOUCH or null; state packets clear it,
     * touch packets and HID reports set it.
     */
    private boolean hasTouchData = false;
    /**
     * Set by every readCharacteristic call and cleared by stopReading; the read-completion
     * callback issues the next read of the data characteristic only while it is true.
     */
    private boolean isReading = true; // 是否继续读数
    /**
     * Hat bitmask from the last state or touch packet, encoded as described in parseStatePacket;
     * HID reports do not change it.
     */
    public int dpad;
    /**
     * Set to CONNECTING by connect and to CONNECTED or DISCONNECTED by the GATT callback; connect
     * reads it to refuse repeated attempts within two seconds while a connection is still pending.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * True once setNotify has enabled notifications on a descriptor, and reset to false by
     * findCharacteristics; while true, read and write completions start no further reads, so input
     * arrives only through onCharacteristicChanged.
     */
    private boolean isNotify = false;
    /**
     * Rumble values handed from queueCommand to the worker thread started in initialize; a
     * negative value ends that thread.
     */
    private BlockingQueue<Integer> commandQueue = new LinkedBlockingQueue<Integer>();
    /**
     * Worker created once by initialize and joined by close; it is null whenever no worker is
     * running.
     */
    private Thread queueThread = null;


    /**
     * Name and address of the connected device, filled on connect and reset to empty on a clean
     * disconnect; deviceName drives the per-model branches and deviceMac the source check in
     * isFromConnectedMac.
     */
    private String deviceName = "";
    private String deviceMac = "";


    /**
     * Public UUID form of the main service string that findCharacteristics matches by text.
     */
    public final static UUID SERVICE_UUID = UUID.fromString(BleUuids.servicesUuid);

    static {
        UUID.fromString(BleUuids.handleDataUuid);
    }


    /**
     * Static switch read by onServicesDiscovered to choose the flag handed to findCharacteristics;
     * nothing in this class changes it from true.
     */
    private static boolean discoverNotify = true;


    /**
     * Static so callers without a bound service can read the last connected device name; it
     * returns an empty string instead of null.
     */
    public static String getConnectedDeviceName() {
        return connectedDeviceName != null ? connectedDeviceName : "";
    }

    /**
     * Shared by all instances; set on a successful connect and cleared on a clean disconnect.
     */
    private static String connectedDeviceName = "";


    // Implements callback methods for GATT events that the app cares about. For
    // example,connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Handles each link change. A successful change to CONNECTED broadcasts
        // ACTION_BLE_CONNECTED, starts service discovery and records the device address as bytes
        // and as text. A successful change to DISCONNECTED, or any non-success status, broadcasts
        // ACTION_BLE_DISCONNECTED, drops and closes the GATT and clears the stored address. Both
        // broadcasts carry the device name under BLE_DEVICE_NAME, looked up through deviceAddress.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            DebugLog.debug(GamesirUtils.TAG, "--1111---onConnectionStateChange  status = " + status
                    + " newState=" + newState);
            DebugLog.log("--1111---onConnectionStateChange  status = " + status
                    + " newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) { // 连接成功
                    DebugLog.log("ble连接" + bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                    connectionState = BluetoothProfile.STATE_CONNECTED;

                    // Receivers get this broadcast before service discovery and characteristic
                    // setup have run, so input may not be flowing yet when it arrives.
                    Intent intent = new Intent("ACTION_BLE_CONNECTED");

                    intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());

                    sendBroadcast(intent);

                    // The discovery result arrives later in onServicesDiscovered, which continues
                    // the setup chain; the returned boolean is only logged.
                    DebugLog.log("discoverServices return " + bluetoothGatt.discoverServices());

                    // Hands the address to Gamesir.setBTMac as six bytes from macToBytes, so
                    // "AA:BB:CC:DD:EE:FF" becomes a byte array starting with 0xAA.
                    Gamesir.setBTMac(macToBytes(bluetoothAdapter.getRemoteDevice(deviceAddress).getAddress()));

                    // deviceMac has to be filled before input packets arrive, because
                    // isFromConnectedMac treats an empty value as no match.
                    deviceMac = bluetoothAdapter.getRemoteDevice(deviceAddress).getAddress();
                    deviceName = bluetoothAdapter.getRemoteDevice(deviceAddress).getName();
                    connectedDeviceName = deviceName;
                    BluetoothInstance.getInstance().setBleConnectMac(deviceMac);
                    Log.e("BleDebug", "macAddress:" + deviceMac);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // 连接断开
                    DebugLog.log("ble 断开" + bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    Intent intent = new Intent("ACTION_BLE_DISCONNECTED");
                    intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                    sendBroadcast(intent);
                    // disconnect nulls bluetoothGatt and gatt.close releases the callback's own
                    // handle, so the next connect builds a new connection instead of reusing this
                    // one.
                    disconnect();
                    gatt.close();
                    deviceMac = "";
                    deviceName = "";
                    connectedDeviceName = deviceName;
                    BluetoothInstance.getInstance().setBleConnectMac(deviceMac);
                }
            } else {
                // Any non-success status is handled as a disconnect, whatever newState says.
                DebugLog.log("ble 断开" + "onConnectionStateChange received: " + status);
                DebugLog.debug(GamesirUtils.TAG, "onConnectionStateChange received: " + status);
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                Intent intent = new Intent("ACTION_BLE_DISCONNECTED");
                intent.putExtra("BLE_DEVICE_NAME", bluetoothAdapter.getRemoteDevice(deviceAddress).getName());
                sendBroadcast(intent);
                disconnect();
                gatt.close();
                deviceMac = "";
                BluetoothInstance.getInstance().setBleConnectMac(deviceMac);
            }
        }

        // Continues the setup chain and drives the polling loop. After the info characteristic has
        // been read, a data characteristic without descriptors is polled by repeated reads, while
        // one with descriptors gets notifications enabled. Each completed read of the data
        // characteristic is decoded and, while isReading holds, read again at once. Once
        // notifications are on, read results are ignored.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Notifications already deliver data through onCharacteristicChanged, so a late
                // read result is dropped here instead of starting a second polling loop.
                if (isNotify) {
                    DebugLog.log("onRead is notify, return");
                    return;
                }
                if (BleUuids.deviceInfoUuid.equals(characteristic.getUuid().toString())) {
                    handleCharacteristicData("KEY_CODE_FROM_SERVICE_SDK", characteristic);
                    // A characteristic with no descriptor cannot have notifications enabled, so a
                    // read is issued instead, and its completion enters the polling branch further
                    // down.
                    if (dataCharacteristic.getDescriptors().size() == 0) {
                        readCharacteristic(dataCharacteristic);
                    } else {
                        // The name test is case-insensitive through toLowerCase; device names
                        // containing g5 deliver input on touchCharacteristic instead of
                        // dataCharacteristic.
                        if (deviceName.toLowerCase().contains("g5")) {
                            DebugLog.log(deviceName + "  contain g5");
                            setNotify(touchCharacteristic, true);
                        } else {
                            DebugLog.log("" + deviceName);
                            setNotify(dataCharacteristic, true);
                        }
                    }
                }

                if ((BleUuids.encodedHandleDataUuid).equals(characteristic.getUuid().toString())) {
                    handleCharacteristicData("KEY_CODE_FROM_SERVICE_SDK", characteristic);
                    // stopReading clears isReading while sendCommand writes, which breaks this
                    // loop; the next readCharacteristic call sets it again and restarts the loop.
                    if (isReading) {
                        readCharacteristic(characteristic);
                    }
                }
            }
        }

        // Runs after each write completes. Without notifications it restarts polling by reading
        // dataCharacteristic, which resumes input after sendCommand paused it; a write into the
        // emptyUuid service, such as the init packet from findCharacteristics, instead enables
        // notifications on controlCharacteristic.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            DebugLog.log("--5555---onCharacteristicWrite  " + characteristic.getUuid().toString() + ",isNotify;" + isNotify);
            DebugLog.info(GamesirUtils.TAG, "--5555---onCharacteristicWrite  characteristic uuid = " + BleUuids.lookupName(characteristic.getUuid().toString(), " unkonw"));
            if (!isNotify) {
                if (!characteristic.getService().getUuid().toString().equals(BleUuids.emptyUuid)) {
                    readCharacteristic(dataCharacteristic);
                } else {
                    setNotify(controlCharacteristic, true);
                }
            }
        }

        // Every notification, from whichever characteristic has notifications enabled, goes
        // through the same decoder, which branches on the characteristic UUID.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            DebugLog.log("--4444---onCharacteristicChanged  " + characteristic.getUuid().toString());
            handleCharacteristicData("KEY_CODE_FROM_SERVICE_SDK", characteristic);
        }

        // Continues after discoverServices; a failed discovery is only printed, which leaves the
        // characteristic fields as they were and no read pending.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            DebugLog.debug(GamesirUtils.TAG, "--2222---onServicesDiscovered  status = " + status);
            DebugLog.log("--2222---onServicesDiscovered  status = " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (discoverNotify) {
                    findCharacteristics(getServices(), true);
                } else {
                    findCharacteristics(getServices(), false);
                }
            } else {
                System.out.println("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            DebugLog.info(GamesirUtils.TAG, "--7777---onReliableWriteCompleted  status = " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            DebugLog.debug(GamesirUtils.TAG, "--6666---onReadRemoteRssi  status = " + status);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        // Follows the descriptor write issued by setNotify; for devices whose lower-cased name
        // contains the substring tested below, a successful write is followed by an LED command
        // with value 1.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            DebugLog.debug(GamesirUtils.TAG, "--9999---onDescriptorWrite  status = " + status);

            // sendLedCommand runs through sendCommand, which sleeps 400 ms on this callback thread.
            if (deviceName.toLowerCase().contains("gamesir-g6")) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    sendLedCommand(1);
                }
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            DebugLog.debug(GamesirUtils.TAG, "--8888---onDescriptorRead  status = " + status);
            super.onDescriptorRead(gatt, descriptor, status);
        }
    };

    /**
     * Returns null before connect or after disconnect or close, which findCharacteristics treats
     * as nothing to scan.
     */
    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Scans the discovered services once. Characteristics of servicesUuid fill
     * commandCharacteristic, dataCharacteristic and touchCharacteristic by UUID; in the emptyUuid
     * service the control characteristic is stored and the init packet is written to the serial
     * data characteristic. It then reads commandCharacteristic, and that read's completion
     * continues the chain in onCharacteristicRead. Any exception is printed and ends the scan.
     */
    private void findCharacteristics(List<BluetoothGattService> gattServices, boolean notify) {
        try {
            // Reset so the read and write callbacks treat this as a fresh setup until setNotify
            // enables notifications again.
            isNotify = false;
            if (gattServices == null) {
                return;
            }
            String uuid = null;
            String characteristicUuid = null;

            for (BluetoothGattService gattService : gattServices) {
                uuid = gattService.getUuid().toString();
                DebugLog.log("服务：" + uuid);
                if (BleUuids.servicesUuid.equals(uuid)) {
                    DebugLog.log("Acme服务:" + uuid);

                    for (BluetoothGattCharacteristic gattCharacteristic : gattService
                            .getCharacteristics()) {
                        characteristicUuid = gattCharacteristic.getUuid().toString();
                        DebugLog.log("characteristicUuid:" + characteristicUuid);
                        if (characteristicUuid.equals(BleUuids.deviceInfoUuid)) {
                            commandCharacteristic = gattCharacteristic;
                        }
                        if (characteristicUuid.equals(BleUuids.encodedHandleDataUuid)) {
                            dataCharacteristic = gattCharacteristic;
                        }
                        if (characteristicUuid.equals(BleUuids.writeUuid)) {
                            DebugLog.log("8656" + " ---");
                            touchCharacteristic = gattCharacteristic;
                        }

                    }
                } else if (BleUuids.emptyUuid.equals(uuid)) {
                    for (BluetoothGattCharacteristic gattCharacteristic : gattService
                            .getCharacteristics()) {
                        if (gattCharacteristic.getUuid().toString()
                                .equals(BleUuids.serialCtrlUuid)) {
                            controlCharacteristic = gattCharacteristic;
                        } else if (gattCharacteristic.getUuid().toString()
                                .equals(BleUuids.serialDataUuid)) {
                            // The init packet is written as soon as the serial data characteristic
                            // is seen; its completion lands in onCharacteristicWrite, which then
                            // enables notifications on controlCharacteristic.
                            writeCharacteristicLogged(gattCharacteristic, LedCommands.INIT_PACKET);
                        }
                    }
                }
            }
            // Reading the info characteristic is what starts the input path; if it was not found,
            // this method sets up no read or notification at all.
            if (commandCharacteristic != null) {
                readCharacteristic(commandCharacteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a colon-separated address into six bytes by taking the two hex digits at offsets 0,
     * 3, 6 and so on. For "AA:BB:CC:DD:EE:FF" it reads AA at 0 and BB at 3, up to FF at 15; the
     * byte cast stores values above 0x7F as negatives, so 0xAA is stored as -86. Parts beyond the
     * sixth are ignored.
     */
    public byte[] macToBytes(String mac) {
        byte[] bytes = new byte[6];
        int length = mac.length();
        // index steps over two hex digits and one separator, while i counts output bytes; the
        // check on i stops the loop at six even for longer strings.
        for (int index = 0, i = index; index < length; index += 3, i++) {
            if (i >= 6) {
                break;
            }
            String temp = mac.substring(index, index + 1) + mac.substring(index + 1, index + 2);
            bytes[i] = (byte) Integer.parseInt(temp, 16);
        }
        return bytes;
    }

    /**
     * Last raw value handled, shared by all characteristics; it is used to drop an exact repeat
     * before any decoding.
     */
    private byte[] lastValue = null;

    /**
     * Single decode path for both reads and notifications. It skips empty or repeated values,
     * widens the bytes to ints, runs the decoder chosen by characteristic UUID and packet length,
     * masks every entry to 0..255, logs the packet and hands it to dispatchData.
     */
    private void handleCharacteristicData(String action, BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        if (data == null || data.length <= 0) {
            return;
        }
        // A value equal to the previous one, for example two identical polls while nothing on the
        // controller changed, produces no second broadcast, so receivers keep the last state.
        if (Arrays.equals(data, lastValue)) {
            return;
        }
        lastValue = data;
        // Java sign-extends bytes here, so 0xA1 becomes -95. The Gamesir decoders receive these
        // signed values, so the touch header is compared masked, and the 0xff mask further down
        // maps everything back to 0..255.
        int[] data_int = new int[data.length];
        for (int i = 0; i < data_int.length; i++) {
            data_int[i] = data[i];
        }

        if ((BleUuids.encodedHandleDataUuid).equals(characteristic.getUuid().toString())) {
            // Only 16-byte values are decoded; other lengths pass through unchanged. An
            // InputInterceptor.getSdkType() of 2 selects the alternate decoder.
            if (data_int.length == 16) {
                if (InputInterceptor.getSdkType() == 2) {
                    data_int = Gamesir.decryJoyDataYuneec(data_int);
                } else {
                    data_int = Gamesir.decryJoyData(data_int);
                }
            }
        } else if (BleUuids.writeUuid.equals(characteristic.getUuid().toString())) {
            DebugLog.log("broadcastUpdate g5 8656   data_int.length  " + data_int.length);
            // Only 20-byte values are decoded, and the device-name test selects the g5 variant.
            if (data_int.length == 20) {
                if (deviceName.toLowerCase().contains("g5")) {
                    data_int = Gamesir.decryJoytouchDataG5(data_int);
                } else {
                    data_int = Gamesir.decryJoytouchData(data_int);
                }
                // insert 0xc4 as the second byte so the packet reads like a state packet
                if ((data_int[0] & 0xff) == 0xb0 || (data_int[0] & 0xff) == 0xb1 || (data_int[0] & 0xff) == 0xb2) {
                    // Copying index 0, then 0xC4, then indices 1..19 shifts the rest right by one,
                    // so a 20-byte packet becomes 21 entries and dispatchData's 0xB0..0xB2 case
                    // finds 0xC4 at index 1 and runs parseStatePacket.
                    int[] dataTemp = new int[data_int.length + 1];
                    dataTemp[0] = data_int[0];
                    dataTemp[1] = 0xc4;
                    for (int i = 1; i < data_int.length; i++) {
                        dataTemp[i + 1] = data_int[i];
                    }
                    data_int = dataTemp;
                }
            }
        }

        // dispatchData compares against unsigned constants such as 0xA1, so every entry must be in
        // 0..255 by this point; a -95 left over from sign extension would match no case.
        for (int i = 0; i < data_int.length; i++) {
            data_int[i] = data_int[i] & 0xff;
        }

        logDataDescription(data_int, characteristic);

        dispatchData(data_int);
    }

    // Parses a decoded packet by its first byte and broadcasts the resulting state
    private void dispatchData(int[] data_int) {
        // All input broadcasts share this action; KEY_INDEX is always 100 and KEY_CODE, KEY_3D and
        // KEY_TOUCH carry the shared state arrays.
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
        // Only sdkType 1 handles the 0xA1, 0xB0..0xB2 and 0xA5 packets; for other types those
        // packets end without a broadcast, while 0x25 and 0xC9 are handled for any type.
        int sdkType = InputInterceptor.getSdkType();

        switch (data_int[0]) {
            // A 0x25 packet is parsed as a state packet and broadcast without any KEY_TOUCH extra,
            // so receivers find that extra absent rather than null.
            case 0x25:

                parseStatePacket(data_int);
                intent.putExtra("KEY_INDEX", 100);
                intent.putExtra("KEY_CODE", buttonStates);
                intent.putExtra("KEY_3D", axisValues);
                sendBroadcast(intent);

                break;
            case 0xA1:
                // A packet whose bytes 1..6 spell the connected address is dropped here, the
                // opposite of the 0xC9 case below, which handles only such packets.
                if (isFromConnectedMac(data_int)) {
                    return;
                }
                if (sdkType == 1) {
                    // Byte 1 selects the layout, 0xC4 for state and 0xC5 for touch; any other
                    // value leaves the arrays unchanged but still broadcasts their current
                    // contents.
                    switch (data_int[1]) {
                        case 0xC4:
                            parseStatePacket(data_int);
                            break;
                        case 0xC5:
                            parseTouchPacket(data_int);
                            break;
                    }
                    if (hasTouchData) {
                        DebugLog.info("acme", "KEY_TOUCH" + Arrays.toString(touchData));
                    }

                    intent.putExtra("KEY_INDEX", 100);
                    intent.putExtra("KEY_CODE", buttonStates);
                    intent.putExtra("KEY_3D", axisValues);
                    intent.putExtra("KEY_TOUCH", hasTouchData ? touchData : null);

                    sendBroadcast(intent);
                }
                break;

            case 0xB0:
            case 0xB1:
            case 0xB2:
                if (isFromConnectedMac(data_int)) {
                    return;
                }
                if (sdkType == 1) {
                    switch (data_int[1]) {
                        case 0xC4:
                            parseStatePacket(data_int);
                            break;
                        case 0xC5:
                            parseTouchPacket(data_int);
                            break;
                    }
                    if (hasTouchData) {
                        DebugLog.info("acme", "KEY_TOUCH" + Arrays.toString(touchData));
                    }

                    intent.putExtra("KEY_INDEX", 100);
                    intent.putExtra("KEY_CODE", buttonStates);
                    intent.putExtra("KEY_3D", axisValues);
                    intent.putExtra("KEY_TOUCH", hasTouchData ? touchData : null);

                    sendBroadcast(intent);
                }
                break;
            // Keyboard and mouse reports from sdkType 1 update the same arrays as the controller
            // packets, with touchData reused for mouse movement.
            case 0xA5:
                if (sdkType != 1) {
                    break;
                }
                parseHidReport(data_int);

                intent.putExtra("KEY_INDEX", 100);
                intent.putExtra("KEY_CODE", buttonStates);
                intent.putExtra("KEY_3D", axisValues);
                intent.putExtra("KEY_TOUCH", hasTouchData ? touchData : null);

                sendBroadcast(intent);
                break;

            case 0xC9:
                //判断收到包是否是本MAC
                if (isFromConnectedMac(data_int)) {
                    // Builds a readable status line from fixed offsets and needs at least 20
                    // entries. Versions print high byte first, so bytes 8 = 1 and 7 = 2 give "
                    // 01.02". Bytes 14 and 13 are joined as four hex digits and read as one
                    // number, so 0x01 and 0x02 give 258. Four two-digit fields and the battery
                    // level from byte 19 follow.
                    StringBuilder sb = new StringBuilder();
                    sb.append("电量、版本原始数据:");
                    for (int i = 0; i < data_int.length; i++) {
                        sb.append(String.format("%02x ", data_int[i] & 0xff));
                    }
                    sb.append("\n数据解析\n硬件版本 =" + String.format(" %02d.%02d", data_int[8], data_int[7]));
                    sb.append("\t蓝牙版本 =" + String.format(" %02d.%02d", data_int[10], data_int[9]));
                    sb.append("\t软件版本 =" + String.format(" %02d.%02d", data_int[12], data_int[11]));
                    sb.append("\n" + Integer.valueOf(String.format("%02x", data_int[14]) + String.format("%02x", data_int[13]), 16) + "年");
                    sb.append(String.format("%02d月", data_int[15]));
                    sb.append(String.format("%02d日", data_int[16]));
                    sb.append(String.format("%02d时", data_int[17]));
                    sb.append(String.format("%02d分", data_int[18]));
                    sb.append(String.format(" 电量:%02d", data_int[19]));

                    // This broadcast carries only the status string, without KEY_CODE or KEY_3D.
                    intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", sb.toString());
                    sendBroadcast(intent);
                    DebugLog.log("sb " + sb.toString());
                }
                break;
        }
    }

    /**
     * Decodes a state packet into the shared arrays and needs at least 11 entries. Bytes 2..5 are
     * four stick axes centred at 128, bytes 6..7 the triggers, bytes 8..9 button bitfields and the
     * low nibble of byte 10 the hat. It clears hasTouchData, so the following broadcast sends
     * KEY_TOUCH as null.
     */
    private void parseStatePacket(int[] data_int) {
        DebugLog.log("case c4");
        axisValues[0] = normalizeAxis128(data_int[2]);
        axisValues[1] = normalizeAxis128(data_int[3]);
        axisValues[2] = normalizeAxis128(data_int[4]);
        axisValues[3] = normalizeAxis128(data_int[5]);
        axisValues[4] = normalizeAxis128(data_int[6]);
        // Triggers are clamped again after normalizeAxis128: anything above 0.98 becomes 1, and
        // anything below 0.002, which covers the whole lower half of the raw range, becomes 0. Raw
        // 64 gives -0.5 and then 0, raw 200 gives 0.5625 unchanged, and raw 255 gives 1.
        double t4;
        if ((t4 = axisValues[4]) > 0.98)
            t4 = 1.f;
        if (t4 < 0.002)
            t4 = 0.0f;
        axisValues[4] = (float) t4;
        axisValues[5] = normalizeAxis128(data_int[7]);
        double t5;
        if ((t5 = axisValues[5]) > 0.98)
            t5 = 1.f;
        if (t5 < 0.002)
            t5 = 0.0f;
        axisValues[5] = (float) t5;

        // Byte 8 bits 0, 1, 3, 4, 6 and 7 map to buttons 0..5 in that order, and bits 2 and 5 go
        // to buttons 17 and 18; every slot is written on each packet, so a released button is
        // cleared.
        if ((data_int[8] & 1) == 0x01) {
            buttonStates[0] = 1;
        } else {
            buttonStates[0] = 0;
        }
        if ((data_int[8] & 2) == 0x02) {
            buttonStates[1] = 1;
        } else {
            buttonStates[1] = 0;
        }
        if ((data_int[8] & 8) == 0x08) {
            buttonStates[2] = 1;
        } else {
            buttonStates[2] = 0;
        }
        if ((data_int[8] & 16) == 0x10) {
            buttonStates[3] = 1;
        } else {
            buttonStates[3] = 0;
        }
        if ((data_int[8] & 0x40) == 0x40) {
            buttonStates[4] = 1;
        } else {
            buttonStates[4] = 0;
        }
        if ((data_int[8] & 0x80) == 0x80) {
            buttonStates[5] = 1;
        } else {
            buttonStates[5] = 0;
        }
        if ((data_int[8] & 0x04) == 0x04) {
            buttonStates[17] = 1;
        } else {
            buttonStates[17] = 0;
        }
        if ((data_int[8] & 0x20) == 0x20) {
            buttonStates[18] = 1;
        } else {
            buttonStates[18] = 0;
        }

        // Byte 9 bits 0 and 1 give buttons 6 and 7, bits 2 and 3 give 8 and 9, bit 4 gives 16, and
        // bits 5 and 6 give 14 and 15; bit 7 is not read.
        if ((data_int[9] & 1) == 0x01) {
            buttonStates[6] = 1;
        } else {
            buttonStates[6] = 0;
        }
        if ((data_int[9] & 2) == 0x02) {
            buttonStates[7] = 1;
        } else {
            buttonStates[7] = 0;
        }

        if ((data_int[9] & 16) == 0x10) {
            buttonStates[16] = 1;
        } else {
            buttonStates[16] = 0;
        }

        if ((data_int[9] & 4) == 0x04) {
            buttonStates[8] = 1;
        } else {
            buttonStates[8] = 0;
        }
        if ((data_int[9] & 8) == 0x08) {
            buttonStates[9] = 1;
        } else {
            buttonStates[9] = 0;
        }

        if ((data_int[9] & 0x20) == 0x20) {
            buttonStates[14] = 1;
        } else {
            buttonStates[14] = 0;
        }
        if ((data_int[9] & 0x40) == 0x40) {
            buttonStates[15] = 1;
        } else {
            buttonStates[15] = 0;
        }

        // Only the low nibble is used, so 0x23 is treated as hat value 3, which gives x = 1 and y
        // = 0.
        int deviation = data_int[10];
        // Hat values 1..8 run through the eight directions, with y = -1 at value 1. Values 0 and
        // 9..15 mean centred. dpad bit 0x01 means y = -1, 0x02 means y = +1, 0x04 means x =
        // -1 and 0x08 means x = +1. Diagonals combine two bits, e.g. value 2 (x = 1, y = -1) gives
        // 0x08 | 0x01 = 0x09.
        switch (deviation & 0x0f) {
            case 1: // 12

                dpad = 0x01;
                axisValues[6] = 0;
                axisValues[7] = -1;
                break;
            case 2: // deviationJoyX = 1; deviationJoyY = -1
                dpad = 0x09;
                axisValues[6] = 1;
                axisValues[7] = -1;
                break;
            case 3: // 3oclock
                dpad = 0x08;
                axisValues[6] = 1;
                axisValues[7] = 0;
                break;
            case 4: // deviationJoyX = 1; deviationJoyY = 1
                dpad = 0x0a;
                axisValues[6] = 1;
                axisValues[7] = 1;
                break;
            case 5: // deviationJoyY = 1
                dpad = 0x02;
                axisValues[6] = 0;
                axisValues[7] = 1;
                break;
            case 6: // deviationJoyX = -1; deviationJoyY = 1
                dpad = 0x06;
                axisValues[6] = -1;
                axisValues[7] = 1;
                break;
            case 7: // deviationJoyX = -1; deviationJoyY = -0
                dpad = 0x04;
                axisValues[6] = -1;
                axisValues[7] = 0;
                break;
            case 8: // deviationJoyX = -1; deviationJoyY = -1
                dpad = 0x05;
                axisValues[6] = -1;
                axisValues[7] = -1;
                break;
            case 0:
            default:
                dpad = 0x00;
                axisValues[6] = 0;
                axisValues[7] = 0;
                break;
        }

        // Buttons 10..13 mirror the four dpad bits, so a diagonal presses two of them.
        if ((dpad & 0x01) == 0x01) {
            buttonStates[10] = 1;
        } else {
            buttonStates[10] = 0;
        }
        if ((dpad & 0x02) == 0x02) {
            buttonStates[11] = 1;
        } else {
            buttonStates[11] = 0;
        }
        if ((dpad & 0x04) == 0x04) {
            buttonStates[12] = 1;
        } else {
            buttonStates[12] = 0;
        }

        if ((dpad & 0x08) == 0x08) {
            buttonStates[13] = 1;
        } else {
            buttonStates[13] = 0;
        }

        // Marks this packet as carrying no touch, so dispatchData sends KEY_TOUCH as null even
        // when an earlier touch packet filled touchData.
        hasTouchData = false;
        DebugLog.log("hasTouchData " + hasTouchData);
    }

    /**
     * Decodes a touch packet of at least 16 entries. Two 10-bit stick positions are packed across
     * bytes 2..6, the triggers sit at 7..8, button bitfields at 9..12 and 15, the hat in byte 11
     * and a 10-bit touch point across bytes 13..15. A non-zero touch point replaces the second
     * stick's axes 2 and 3, and a zero point clears the touch flag in touchData[0].
     */
    private void parseTouchPacket(int[] data_int) {
        DebugLog.log("case c5 ");
        // HID reports replace touchData with a three-slot array, so it is rebuilt here before
        // index 3 is written.
        if (touchData.length != 4) {
            touchData = new int[4];
        }
        // x takes all eight bits of byte 2 as its high part and the top two bits of byte 3 as its
        // low part, a value in 0..1023; bytes 0x80 and 0x00 give 512, which normalizeAxis512 maps
        // to 0.
        int x = (data_int[2] << 2) + ((data_int[3] & 0xc0) >> 6);
        axisValues[0] = normalizeAxis512(x);

        DebugLog.log("left3dxy touchX" + x + ", stick:" + axisValues[0]);

        // y continues the bit stream: the low six bits of byte 3 shifted up four, plus the high
        // nibble of byte 4; bytes 0x20 and 0x00 give 32 << 4 = 512.
        int y = ((data_int[3] & 0x3f) << 4) + ((data_int[4] & 0xf0) >> 4);
        axisValues[1] = normalizeAxis512(y);

        DebugLog.log("left3dxy touchY" + y + ", stick:" + axisValues[1]);

        // rx and ry use the same packing over bytes 4..6 but go through normalizeAxis256, which
        // centres at 256, so rx 512 already maps to 1 and any value from 507 up clamps to 1.
        int rx = ((data_int[4] & 0x0f) << 6) + ((data_int[5] & 0xfc) >> 2);
        axisValues[2] = normalizeAxis256(rx);

        DebugLog.log("right3dxy touchX:" + rx + ", stick:" + axisValues[2]);

        int ry = ((data_int[5] & 3) << 8) + data_int[6];
        axisValues[3] = normalizeAxis256(ry);
        DebugLog.log("right3dxy touchY:" + ry + ", stick:" + axisValues[3]);

        axisValues[4] = normalizeAxis128(data_int[7]);
        double t4;
        if ((t4 = axisValues[4]) > 0.98)
            t4 = 1.f;
        if (t4 < 0.002)
            t4 = 0.0f;

        axisValues[4] = (float) t4;
        axisValues[5] = normalizeAxis128(data_int[8]);
        double t5;
        if ((t5 = axisValues[5]) > 0.98)
            t5 = 1.f;
        if (t5 < 0.002)
            t5 = 0.0f;

        axisValues[5] = (float) t5;

        // Byte 9 here has the button layout of byte 8 in a state packet, except that bit 2 sets
        // touchData[3] instead of button 17 and bit 5 is not read.
        if ((data_int[9] & 0x04) == 0x04) {
            touchData[3] = 0x01;
        } else {
            touchData[3] = 0;
        }

        if ((data_int[9] & 1) == 0x01) {
            buttonStates[0] = 1;
        } else {
            buttonStates[0] = 0;
        }
        if ((data_int[9] & 2) == 0x02) {
            buttonStates[1] = 1;
        } else {
            buttonStates[1] = 0;
        }
        if ((data_int[9] & 8) == 0x08) {
            buttonStates[2] = 1;
        } else {
            buttonStates[2] = 0;
        }
        if ((data_int[9] & 16) == 0x10) {
            buttonStates[3] = 1;
        } else {
            buttonStates[3] = 0;
        }

        if ((data_int[9] & 0x40) == 0x40) {
            buttonStates[4] = 1;
        } else {
            buttonStates[4] = 0;
        }
        if ((data_int[9] & 0x80) == 0x80) {
            buttonStates[5] = 1;
        } else {
            buttonStates[5] = 0;
        }

        // Byte 10 maps bits 0..6 exactly like byte 9 of a state packet, and bit 7 becomes the
        // touch flag in touchData[0].
        if ((data_int[10] & 1) == 0x01) {
            buttonStates[6] = 1;
        } else {
            buttonStates[6] = 0;
        }

        if ((data_int[10] & 2) == 0x02) {
            buttonStates[7] = 1;
        } else {
            buttonStates[7] = 0;
        }

        if ((data_int[10] & 4) == 0x04) {
            buttonStates[8] = 1;
        } else {
            buttonStates[8] = 0;
        }
        if ((data_int[10] & 8) == 0x08) {
            buttonStates[9] = 1;
        } else {
            buttonStates[9] = 0;
        }

        if ((data_int[10] & 16) == 0x10) {
            buttonStates[16] = 1;
        } else {
            buttonStates[16] = 0;
        }
        if ((data_int[10] & 0x20) == 0x20) {
            buttonStates[14] = 1;
        } else {
            buttonStates[14] = 0;
        }
        if ((data_int[10] & 0x40) == 0x40) {
            buttonStates[15] = 1;
        } else {
            buttonStates[15] = 0;
        }

        if ((data_int[10] & 0x80) == 0x80) {
            touchData[0] = 1;
        } else {
            touchData[0] = 0;
        }

        // Byte 11 carries the hat in its low nibble, decoded as in parseStatePacket, and four more
        // buttons in its high nibble, which are read after the switch.
        int deviation = data_int[11];
        switch (deviation & 0x0f) {
            case 1: // 12
                dpad = 0x01;
                axisValues[6] = 0;
                axisValues[7] = -1f;
                break;
            case 2: // deviationJoyX = 1; deviationJoyY = -1
                dpad = 0x09;
                axisValues[6] = 1;
                axisValues[7] = -1;
                break;
            case 3: // 3oclock
                dpad = 0x08;
                axisValues[6] = 1;
                axisValues[7] = 0;
                break;
            case 4: // deviationJoyX = 1; deviationJoyY = 1
                dpad = 0x0a;
                axisValues[6] = 1;
                axisValues[7] = 1;
                break;
            case 5: // deviationJoyY = 1
                dpad = 0x02;
                axisValues[6] = 0;
                axisValues[7] = 1;
                break;
            case 6: // deviationJoyX = -1; deviationJoyY = 1
                dpad = 0x06;
                axisValues[6] = -1;
                axisValues[7] = 1;
                break;
            case 7: // deviationJoyX = -1; deviationJoyY = -0
                dpad = 0x04;
                axisValues[6] = -1;
                axisValues[7] = 0;
                break;
            case 8: // deviationJoyX = -1; deviationJoyY = -1
                dpad = 0x05;
                axisValues[6] = -1;
                axisValues[7] = -1;
                break;
            case 0:
            default:
                dpad = 0x00;
                axisValues[6] = 0;
                axisValues[7] = 0;
                break;
        }

        if ((dpad & 0x01) == 0x01) {
            buttonStates[10] = 1;
        } else {
            buttonStates[10] = 0;
        }
        if ((dpad & 0x02) == 0x02) {
            buttonStates[11] = 1;
        } else {
            buttonStates[11] = 0;
        }
        if ((dpad & 0x04) == 0x04) {
            buttonStates[12] = 1;
        } else {
            buttonStates[12] = 0;
        }

        if ((dpad & 0x08) == 0x08) {
            buttonStates[13] = 1;
        } else {
            buttonStates[13] = 0;
        }

        // The high nibble of byte 11, bits 4..7, gives buttons 29..32.
        if ((data_int[11] & 0x10) == 0x10) {
            buttonStates[29] = 1;
        } else {
            buttonStates[29] = 0;
        }
        if ((data_int[11] & 0x20) == 0x20) {
            buttonStates[30] = 1;
        } else {
            buttonStates[30] = 0;
        }
        if ((data_int[11] & 0x40) == 0x40) {
            buttonStates[31] = 1;
        } else {
            buttonStates[31] = 0;
        }
        if ((data_int[11] & 0x80) == 0x80) {
            buttonStates[32] = 1;
        } else {
            buttonStates[32] = 0;
        }

        // Byte 12 bits 0..7 give buttons 21..28 in order.
        if ((data_int[12] & 0x01) == 0x01) {
            buttonStates[21] = 1;
        } else {
            buttonStates[21] = 0;
        }
        if ((data_int[12] & 0x02) == 0x02) {
            buttonStates[22] = 1;
        } else {
            buttonStates[22] = 0;
        }
        if ((data_int[12] & 0x04) == 0x04) {
            buttonStates[23] = 1;
        } else {
            buttonStates[23] = 0;
        }
        if ((data_int[12] & 0x08) == 0x08) {
            buttonStates[24] = 1;
        } else {
            buttonStates[24] = 0;
        }
        if ((data_int[12] & 0x10) == 0x10) {
            buttonStates[25] = 1;
        } else {
            buttonStates[25] = 0;
        }
        if ((data_int[12] & 0x20) == 0x20) {
            buttonStates[26] = 1;
        } else {
            buttonStates[26] = 0;
        }
        if ((data_int[12] & 0x40) == 0x40) {
            buttonStates[27] = 1;
        } else {
            buttonStates[27] = 0;
        }
        if ((data_int[12] & 0x80) == 0x80) {
            buttonStates[28] = 1;
        } else {
            buttonStates[28] = 0;
        }

        // The low nibble of byte 15 gives buttons 33..36; its high nibble is also the tail of the
        // touch y value below.
        if ((data_int[15] & 0x01) == 0x01) {
            buttonStates[33] = 1;
        } else {
            buttonStates[33] = 0;
        }
        if ((data_int[15] & 0x02) == 0x02) {
            buttonStates[34] = 1;
        } else {
            buttonStates[34] = 0;
        }
        if ((data_int[15] & 0x04) == 0x04) {
            buttonStates[35] = 1;
        } else {
            buttonStates[35] = 0;
        }
        if ((data_int[15] & 0x08) == 0x08) {
            buttonStates[36] = 1;
        } else {
            buttonStates[36] = 0;
        }
        hasTouchData = true;
        // Touch x is byte 13 shifted up two plus the top two bits of byte 14; touch y is the low
        // six bits of byte 14 shifted up four plus the high nibble of byte 15. Bytes 0x40, 0x00
        // and 0x80 give x = 256 and y = 8.
        touchData[1] = (data_int[13] << 2) + ((data_int[14] & 0xc0) >> 6);
        touchData[2] = ((data_int[14] & 0x3f) << 4) + ((data_int[15] & 0xf0) >> 4);

        // (0, 0) counts as no touch and leaves axes 2 and 3 from the stick bytes; otherwise the
        // point drives them, so x = 256 gives 0 and x = 384 gives 0.5.
        if (touchData[1] == 0 && touchData[2] == 0) {
            touchData[0] = 0;
        } else {

            axisValues[2] = normalizeAxis256(touchData[1]);
            axisValues[3] = normalizeAxis256(touchData[2]);
        }

        DebugLog.log("touch数据 x:" + touchData[1] + ",y:" + touchData[2]);

        DebugLog.log("touch数据->右摇杆 x:" + axisValues[2] + ",y:" + axisValues[3]);
    }

    /**
     * Turns a combined mouse and keyboard report of at least 16 entries into controller state.
     * Byte 3 holds mouse buttons, bytes 4..7 two signed 16-bit movement values, byte 8 a signed
     * wheel value, byte 9 modifier bits and bytes 10..15 up to six key codes. Keys are mapped onto
     * the same button and hat slots the controller parsers use, so W, A, S and D act as a hat.
     */
    private void parseHidReport(int[] data_int) {
        // Reset buttonStates 100..199 to off
        for (int i = 100; i < 200; i++) {
            buttonStates[i] = 0;
        }
        // touchData becomes wheel, x and y for this report and is broadcast under KEY_TOUCH.
        hasTouchData = true;
        if (touchData.length != 3) {
            touchData = new int[3];
        }

        // Byte 3 bits 0, 1 and 2 give buttons 3, 14 and 166.
        if ((data_int[3] & 0x01) == 0x01) {
            DebugLog.error("dvc", "mouse_left");
            buttonStates[3] = 1;
        } else {
            buttonStates[3] = 0;
        }
        if ((data_int[3] & 0x02) == 0x02) {
            DebugLog.error("dvc", "mouse_right");
            buttonStates[14] = 1;
        } else {
            buttonStates[14] = 0;
        }
        if ((data_int[3] & 0x04) == 0x04) {
            DebugLog.error("dvc", "mouse_wheelkey");
            buttonStates[166] = 1;
        } else {
            buttonStates[166] = 0;
        }

        // The byte cast restores the sign that masking removed, so 0xFF becomes -1. For x and y
        // the high byte is cast the same way and the low byte ORed in, so bytes 0xFF and 0xFE give
        // -256 | 254 = -2, and bytes 0x01 and 0x00 give 256.
        touchData[0] = (byte) data_int[8];
        touchData[1] = ((byte) data_int[4] << 8) | data_int[5];
        touchData[2] = ((byte) data_int[6] << 8) | data_int[7];
        DebugLog.error("dvc", "mouse_Wheel:" + touchData[0] + "mouse_x:" + touchData[1] + " mouse_y:" + touchData[2]);

        // When any of the first four key slots holds 0x01, the keyboard-derived slots below keep
        // their previous values for this report; otherwise they are cleared and rebuilt from the
        // report.
        if (data_int[10] == 0x1 || data_int[11] == 0x1 || data_int[12] == 0x1 || data_int[13] == 0x1) {
            // do nothing
        } else {
            // Clearing first means a key missing from this report reads as released; slots
            // 100..199 were already cleared at the top of the method.
            buttonStates[0] = 0;
            buttonStates[4] = 0;
            buttonStates[5] = 0;
            buttonStates[6] = 0;
            buttonStates[7] = 0;
            buttonStates[10] = 0;
            buttonStates[11] = 0;
            buttonStates[12] = 0;
            buttonStates[13] = 0;

            buttonStates[15] = 0;
            buttonStates[22] = 0;
            buttonStates[23] = 0;
            buttonStates[24] = 0;
            buttonStates[25] = 0;
            buttonStates[26] = 0;
            buttonStates[27] = 0;
            buttonStates[28] = 0;
            buttonStates[29] = 0;
            buttonStates[30] = 0;
            buttonStates[31] = 0;
            buttonStates[32] = 0;
            buttonStates[35] = 0;
            // The hat axes restart at 0 so that only W, A, S and D keys in this report set them; W
            // alone gives y = -1, and W with D gives x = 1 and y = -1.
            axisValues[6] = (float) 0.0;
            axisValues[7] = (float) 0.0;

            // Each modifier test accepts either of two bits, one in the low nibble and one in the
            // high nibble, so 0x01 or 0x10 both set button 2.
            if (((data_int[9] & 0x01) == 0x01) || ((data_int[9] & 0x10) == 0x10)) {
                DebugLog.error("dvc", "ctrl");
                buttonStates[2] = 1;
            } else {
                buttonStates[2] = 0;
            }
            if (((data_int[9] & 0x02) == 0x02) || ((data_int[9] & 0x20) == 0x20)) {
                DebugLog.error("dvc", "shift");
                buttonStates[21] = 1;
            } else {
                buttonStates[21] = 0;
            }
            if (((data_int[9] & 0x04) == 0x04) || ((data_int[9] & 0x40) == 0x40)) {
                DebugLog.error("dvc", "alt");
                buttonStates[1] = 1;
            } else {
                buttonStates[1] = 0;
            }
            if (((data_int[9] & 0x80) == 0x80) || ((data_int[9] & 0x08) == 0x08)) {
                DebugLog.error("dvc", "kb_win");
                buttonStates[0xa0] = 1;// 160
            } else {
                buttonStates[0xa0] = 0;// 160
            }

            // The six key slots are scanned independently, so several keys can be held at once; an
            // empty slot holding 0 matches no branch.
            for (int k = 0; k < 6; k++) {
                if (data_int[10 + k] == 0x04) {
                    DebugLog.error("dvc", "kb_A");
                    buttonStates[12] = 1;
                    axisValues[6] = (float) (-1.0);
                } else if (data_int[10 + k] == 0x05) {
                    DebugLog.error("dvc", "kb_B");
                    buttonStates[32] = 1;
                } else if (data_int[10 + k] == 0x06) {
                    DebugLog.error("dvc", "kb_C");
                    buttonStates[30] = 1;
                } else if (data_int[10 + k] == 0x07) {
                    DebugLog.error("dvc", "kb_D");
                    buttonStates[13] = 1;
                    axisValues[6] = (float) 1.0;
                } else if (data_int[10 + k] == 0x08) {
                    DebugLog.error("dvc", "kb_E");
                    buttonStates[26] = 1;
                } else if (data_int[10 + k] == 0x09) {
                    DebugLog.error("dvc", "kb_F");
                    buttonStates[35] = 1;
                } else if (data_int[10 + k] == 0x0a) {
                    DebugLog.error("dvc", "kb_G");
                    buttonStates[25] = 1;
                } else if (data_int[10 + k] == 0x10) {
                    DebugLog.error("dvc", "kb_M");
                    buttonStates[23] = 1;
                } else if (data_int[10 + k] == 0x14) {
                    DebugLog.error("dvc", "kb_Q");
                    buttonStates[24] = 1;
                } else if (data_int[10 + k] == 0x15) {
                    DebugLog.error("dvc", "kb_R");
                    buttonStates[29] = 1;
                } else if (data_int[10 + k] == 0x16) {
                    DebugLog.error("dvc", "kb_S");
                    buttonStates[11] = 1;
                    axisValues[7] = (float) 1.0;
                } else if (data_int[10 + k] == 0x1a) {
                    DebugLog.error("dvc", "kb_W");
                    buttonStates[10] = 1;
                    axisValues[7] = (float) -1.0;
                } else if (data_int[10 + k] == 0x1b) {
                    DebugLog.error("dvc", "kb_X");
                    buttonStates[28] = 1;
                } else if (data_int[10 + k] == 0x1d) {
                    DebugLog.error("dvc", "kb_Z");
                    buttonStates[31] = 1;
                } else if (data_int[10 + k] == 0x1e || data_int[10 + k] == 0x59) {
                    DebugLog.error("dvc", "kb_1");
                    buttonStates[4] = 1;
                } else if (data_int[10 + k] == 0x1f || data_int[10 + k] == 0x5a) {
                    DebugLog.error("dvc", "kb_2");
                    buttonStates[5] = 1;
                } else if (data_int[10 + k] == 0x20 || data_int[10 + k] == 0x5b) {
                    DebugLog.error("dvc", "kb_3");
                    buttonStates[6] = 1;
                } else if (data_int[10 + k] == 0x21 || data_int[10 + k] == 0x5c) {
                    DebugLog.error("dvc", "kb_4");
                    buttonStates[7] = 1;
                } else if (data_int[10 + k] == 0x22 || data_int[10 + k] == 0x5d) {
                    DebugLog.error("dvc", "kb_5");
                    buttonStates[27] = 1;
                } else if (data_int[10 + k] == 0x2b) {
                    DebugLog.error("dvc", "kb_tab");
                    buttonStates[0] = 1;
                } else if (data_int[10 + k] == 0x2c) {
                    DebugLog.error("dvc", "kb_space");
                    buttonStates[15] = 1;
                } else if (data_int[10 + k] == 0x2e) {
                    DebugLog.error("dvc", "kb_=");
                    buttonStates[22] = 1;
                } else if (data_int[10 + k] == 0x29) {
                    // Keys from here on use slots 101 and up, which the loop at the start of the
                    // method clears on every report.
                    DebugLog.error("dvc", "kb_esc");
                    buttonStates[101] = 1;
                } else if (data_int[10 + k] == 0x3a) {
                    DebugLog.error("dvc", "kb_f1");
                    buttonStates[102] = 1;
                } else if (data_int[10 + k] == 0x3b) {
                    DebugLog.error("dvc", "kb_f2");
                    buttonStates[103] = 1;
                } else if (data_int[10 + k] == 0x3c) {
                    DebugLog.error("dvc", "kb_f3");
                    buttonStates[104] = 1;
                } else if (data_int[10 + k] == 0x3d) {
                    DebugLog.error("dvc", "kb_f4");
                    buttonStates[105] = 1;
                } else if (data_int[10 + k] == 0x3e) {
                    DebugLog.error("dvc", "kb_f5");
                    buttonStates[106] = 1;
                } else if (data_int[10 + k] == 0x3f) {
                    DebugLog.error("dvc", "kb_f6");
                    buttonStates[107] = 1;
                } else if (data_int[10 + k] == 0x40) {
                    DebugLog.error("dvc", "kb_f7");
                    buttonStates[108] = 1;
                } else if (data_int[10 + k] == 0x41) {
                    DebugLog.error("dvc", "kb_f8");
                    buttonStates[109] = 1;
                } else if (data_int[10 + k] == 0x42) {
                    DebugLog.error("dvc", "kb_f9");
                    buttonStates[110] = 1;
                } else if (data_int[10 + k] == 0x43) {
                    DebugLog.error("dvc", "kb_f10");
                    buttonStates[111] = 1;
                } else if (data_int[10 + k] == 0x44) {
                    DebugLog.error("dvc", "kb_f11");
                    buttonStates[112] = 1;
                } else if (data_int[10 + k] == 0x45) {
                    DebugLog.error("dvc", "kb_f12");
                    buttonStates[113] = 1;
                } else if (data_int[10 + k] == 0x46) {
                    DebugLog.error("dvc", "kb_prtscn");
                    buttonStates[114] = 1;
                } else if (data_int[10 + k] == 0x47) {
                    DebugLog.error("dvc", "kb_scroll");
                    buttonStates[115] = 1;
                } else if (data_int[10 + k] == 0x48) {
                    DebugLog.error("dvc", "kb_pause");
                    buttonStates[116] = 1;
                } else if (data_int[10 + k] == 0x35) {
                    DebugLog.error("dvc", "kb_~");
                    buttonStates[117] = 1;
                } else if (data_int[10 + k] == 0x2d) {
                    DebugLog.error("dvc", "kb_-");
                    buttonStates[118] = 1;
                } else if (data_int[10 + k] == 0x2a) {
                    DebugLog.error("dvc", "kb_Backspace");
                    buttonStates[119] = 1;
                } else if (data_int[10 + k] == 0x49) {
                    DebugLog.error("dvc", "kb_Insert");
                    buttonStates[120] = 1;
                } else if (data_int[10 + k] == 0x4a) {
                    DebugLog.error("dvc", "kb_Home");
                    buttonStates[121] = 1;
                } else if (data_int[10 + k] == 0x4b) {
                    DebugLog.error("dvc", "kb_PgUp");
                    buttonStates[122] = 1;
                } else if (data_int[10 + k] == 0x54) {
                    DebugLog.error("dvc", "kb_/");
                    buttonStates[124] = 1;
                } else if (data_int[10 + k] == 0x55) {
                    DebugLog.error("dvc", "kb_*");
                    buttonStates[125] = 1;
                } else if (data_int[10 + k] == 0x56) {
                    DebugLog.error("dvc", "kb_-");
                    buttonStates[126] = 1;
                } else if (data_int[10 + k] == 0x57) {
                    DebugLog.error("dvc", "kb_+");
                    buttonStates[127] = 1;
                } else if (data_int[10 + k] == 0x17) {
                    DebugLog.error("dvc", "kb_t");
                    buttonStates[0x80] = 1;// 128
                } else if (data_int[10 + k] == 0x1c) {
                    DebugLog.error("dvc", "kb_y");
                    buttonStates[0x81] = 1;// 129
                } else if (data_int[10 + k] == 0x18) {
                    DebugLog.error("dvc", "kb_u");
                    buttonStates[0x82] = 1;// 130
                } else if (data_int[10 + k] == 0x0c) {
                    DebugLog.error("dvc", "kb_i");
                    buttonStates[0x83] = 1;// 131
                } else if (data_int[10 + k] == 0x12) {
                    DebugLog.error("dvc", "kb_o");
                    buttonStates[0x84] = 1;// 132
                } else if (data_int[10 + k] == 0x13) {
                    DebugLog.error("dvc", "kb_p");
                    buttonStates[0x85] = 1;// 133
                } else if (data_int[10 + k] == 0x2f) {
                    DebugLog.error("dvc", "kb_[");
                    buttonStates[0x86] = 1;// 134
                } else if (data_int[10 + k] == 0x30) {
                    DebugLog.error("dvc", "kb_]");
                    buttonStates[0x87] = 1;// 135
                } else if (data_int[10 + k] == 0x4c) {
                    DebugLog.error("dvc", "kb_Delete");
                    buttonStates[0x88] = 1;// 136
                } else if (data_int[10 + k] == 0x4d) {
                    DebugLog.error("dvc", "kb_End");
                    buttonStates[0x89] = 1;// 137
                } else if (data_int[10 + k] == 0x4e) {
                    DebugLog.error("dvc", "kb_PgDn");
                    buttonStates[0x8a] = 1;// 138
                } else if (data_int[10 + k] == 0x39) {
                    DebugLog.error("dvc", "kb_CapsLock");
                    buttonStates[0x8b] = 1;// 139
                } else if (data_int[10 + k] == 0x0b) {
                    DebugLog.error("dvc", "kb_h");
                    buttonStates[0x8c] = 1;// 140
                } else if (data_int[10 + k] == 0x0d) {
                    DebugLog.error("dvc", "kb_j");
                    buttonStates[0x8d] = 1;// 141
                } else if (data_int[10 + k] == 0x0e) {
                    DebugLog.error("dvc", "kb_k");
                    buttonStates[0x8e] = 1;// 142
                } else if (data_int[10 + k] == 0x0f) {
                    DebugLog.error("dvc", "kb_l");
                    buttonStates[0x8f] = 1;// 143
                } else if (data_int[10 + k] == 0x31) {
                    DebugLog.error("dvc", "kb_\\");
                    buttonStates[0x90] = 1;// 144
                } else if (data_int[10 + k] == 0x33) {
                    DebugLog.error("dvc", "kb_;");
                    buttonStates[0x91] = 1;// 145
                } else if (data_int[10 + k] == 0x34) {
                    DebugLog.error("dvc", "kb_\'");
                    buttonStates[0x92] = 1;// 146
                } else if (data_int[10 + k] == 0x28 || data_int[10 + k] == 0x58) {
                    DebugLog.error("dvc", "kb_enter");
                    buttonStates[0x93] = 1;// 147
                } else if (data_int[10 + k] == 0x19) {
                    DebugLog.error("dvc", "kb_v");
                    buttonStates[0x94] = 1;// 148
                } else if (data_int[10 + k] == 0x05) {
                    DebugLog.error("dvc", "kb_b");
                    buttonStates[0x95] = 1;// 149
                } else if (data_int[10 + k] == 0x11) {
                    DebugLog.error("dvc", "kb_n");
                    buttonStates[0x96] = 1;// 150
                } else if (data_int[10 + k] == 0x36) {
                    DebugLog.error("dvc", "kb_<");
                    buttonStates[0x97] = 1;// 151
                } else if (data_int[10 + k] == 0x37) {
                    DebugLog.error("dvc", "kb_>");
                    buttonStates[0x98] = 1;// 152
                } else if (data_int[10 + k] == 0x38) {
                    DebugLog.error("dvc", "kb_?");
                    buttonStates[0x99] = 1;// 153
                } else if (data_int[10 + k] == 0x52) {
                    DebugLog.error("dvc", "kb_up");
                    buttonStates[0x9a] = 1;// 154
                } else if (data_int[10 + k] == 0x51) {
                    DebugLog.error("dvc", "kb_down");
                    buttonStates[0x9b] = 1;// 155
                } else if (data_int[10 + k] == 0x50) {
                    DebugLog.error("dvc", "kb_left");
                    buttonStates[0x9c] = 1;// 156
                } else if (data_int[10 + k] == 0x4f) {
                    DebugLog.error("dvc", "kb_right");
                    buttonStates[0x9d] = 1;// 157
                } else if (data_int[10 + k] == 0x63) {
                    DebugLog.error("dvc", "kb_.");
                    buttonStates[0x9e] = 1;// 158
                } else if (data_int[10 + k] == 0x65) {
                    DebugLog.error("dvc", "kb_list");
                    buttonStates[0x9f] = 1;// 159
                } else if (data_int[10 + k] == 0x23 || data_int[10 + k] == 0x5e) {
                    DebugLog.error("dvc", "kb_n6");
                    buttonStates[0xa1] = 1;// 161
                } else if (data_int[10 + k] == 0x24 || data_int[10 + k] == 0x5f) {
                    DebugLog.error("dvc", "kb_n7");
                    buttonStates[0xa2] = 1;// 162
                } else if (data_int[10 + k] == 0x25 || data_int[10 + k] == 0x60) {
                    DebugLog.error("dvc", "kb_n8");
                    buttonStates[0xa3] = 1;// 163
                } else if (data_int[10 + k] == 0x26 || data_int[10 + k] == 0x61) {
                    DebugLog.error("dvc", "kb_n9");
                    buttonStates[0xa4] = 1;// 164
                } else if (data_int[10 + k] == 0x27 || data_int[10 + k] == 0x62) {
                    DebugLog.error("dvc", "kb_n0");
                    buttonStates[0xa5] = 1;// 165
                }
            }
        }
    }

    /**
     * Maps a value centred at 256 to -1..1 as (v - 256) / 256, then snaps to -1 or 1 when the size
     * passes 0.98 and to 0 within 0.02 of centre. 384 gives 0.5, 260 gives 0.0156 and snaps to 0,
     * and 0 gives -1; inputs above 512 still give 1 because of the clamp.
     */
    private float normalizeAxis256(float value) {
        // 0~511
        value = value - 256.0f;
        value = value / 256.0f;

        if (value < -0.98) {
            value = -1f;
        }
        if (value > 0.98) {
            value = 1f;
        }
        if (value > -0.02 && value < 0.02) {
            value = 0.0f;
        }
        return value;
    }

    /**
     * Same mapping for a byte centred at 128: 255 gives 127 / 128 = 0.992 and snaps to 1, 130
     * gives 0.0156 and snaps to 0, and 0 gives exactly -1. Out-of-range inputs are not rejected;
     * 300 gives 1.34 and clamps to 1.
     */
    private float normalizeAxis128(int value) { // 0~255

        value = value - 128;
        float ret = value / 128.0f;

        if (ret < -0.98) {
            ret = -1f;
        }
        if (ret > 0.98) {
            ret = 1f;
        }
        if (ret > -0.02 && ret < 0.02) {
            ret = 0.0f;
        }
        return ret;
    }

    /**
     * Same mapping for a 10-bit value centred at 512, used for the first stick of touch packets:
     * 1023 gives 511 / 512 = 0.998 and snaps to 1, while 520 gives 0.0156 and snaps to 0.
     */
    private float normalizeAxis512(int value) { // 0~1023

        value = value - 512;
        float ret = value / 512.0f;

        if (ret < -0.98) {
            ret = -1f;
        }
        if (ret > 0.98) {
            ret = 1f;
        }
        if (ret > -0.02 && ret < 0.02) {
            ret = 0.0f;
        }
        return ret;
    }

    /**
     * Logs the packet as two-digit hex values after the characteristic UUID; the mask keeps each
     * entry at two digits even if a negative value were passed.
     */
    private void logDataDescription(int[] packet, BluetoothGattCharacteristic characteristic) {

        StringBuilder sb = new StringBuilder();

        sb.append("dataDescription(");
        sb.append(characteristic.getUuid().toString() + ")");

        for (int i = 0; i < packet.length; i++) {
            sb.append(String.format("%02x ", packet[i] & 0xff));
        }
        DebugLog.log(sb.toString());
        sb.delete(0, sb.length());
    }

    /**
     * Formats bytes 1..6 as an upper-case colon-separated address and compares it with deviceMac
     * ignoring case, so bytes 0xAA through 0xFF give "AA:BB:CC:DD:EE:FF". With no connected
     * address it always returns false, which lets 0xA1 and 0xB0..0xB2 packets through and makes
     * 0xC9 packets be ignored. The packet needs at least seven entries.
     */
    private boolean isFromConnectedMac(int[] data_int) {
        if (deviceMac.equalsIgnoreCase("")) {
            return false;
        } else {
            StringBuilder macBuilder = new StringBuilder();
            macBuilder.append(String.format("%02X:%02X:%02X:%02X:%02X:%02X", data_int[1], data_int[2], data_int[3], data_int[4], data_int[5], data_int[6]));

            if (macBuilder.toString().equalsIgnoreCase(deviceMac)) {
                //判断收到包是否是本MAC
                return true;
            } else {
                return false;
            }

        }
    }


    /**
     * Returned from onBind; clients cast it to LocalBinder to reach this instance, which only
     * works for clients in the same process.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothBLeService getService() {
            return BluetoothBLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.debug(GamesirUtils.TAG, "onBind");
        return binder;
    }

    /**
     * close runs on every unbind, so the worker thread and the GATT are released even when the
     * client never called close itself.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        close();
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                DebugLog.error(GamesirUtils.TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The adapter is fetched again on every call even when the manager is cached, so calling
        // initialize twice refreshes it.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            DebugLog.error(GamesirUtils.TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        // The worker is started only once, so a second initialize while it runs adds no thread. It
        // blocks on take, sends each non-negative value as a rumble and ends on a negative value
        // or an interrupt.
        if (queueThread == null) {
            queueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each sendRumble spends at least 400 ms inside sendCommand, so queued
                        // values go out in order, one per such interval.
                        int command = commandQueue.take();
                        while (command >= 0) {
                            sendRumble(command);
                            command = commandQueue.take();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            queueThread.start();
        }
        return true;
    }

    /**
     * Time in whole seconds of the last connect attempt that passed the argument checks; together
     * with connectionState it throttles repeated connect calls.
     */
    private long lastConnectTime = 0;

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(String address) {
        DebugLog.log("ble  connnect");
        //断开是否需要两秒连接
        long time = System.currentTimeMillis() / 1000;
        // While a connection is still pending, a new call within two whole seconds is refused.
        // Times are truncated to seconds, so a last attempt at 100.9 s stored as 100 and a call at
        // 101.5 s give 101 - 100 = 1 and are refused, while a call at 102.0 s is allowed.
        if (connectionState == BluetoothProfile.STATE_CONNECTING) {
            DebugLog.debug(GamesirUtils.TAG, "current is STATE_CONNECTING");
            if (time - lastConnectTime < 2) {
                DebugLog.log("ble  connnect return false");
                return false;
            }
        }

        if (bluetoothAdapter == null || address == null) {
            DebugLog.log("mBluetoothAdapter == null || address == null");
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            DebugLog.log("ble  connnect device = = null return false");
            return false;
        }
        DebugLog.log("ble  connnect 1");

        // Recorded before either branch below, so the reuse path also restarts the two-second
        // window.
        lastConnectTime = time;

        // The same address with a live GATT object reconnects in place through the existing
        // callback; the result of BluetoothGatt.connect alone decides the return value.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            DebugLog.debug(GamesirUtils.TAG,
                    "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        DebugLog.log("ble  connnect 2");

        // A different address first tears down the old connection, so at most one GATT client
        // stays open.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
            DebugLog.debug(GamesirUtils.TAG, "set mBluetoothGatt is null in connect");
        }
        DebugLog.log("ble  connnect 3");
        DebugLog.debug(GamesirUtils.TAG, "start call device.connectGatt");
        // We want to directly connect to the device, so we are setting the
        // autoConnect parameter to false.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);

        // Set after connectGatt; the callback looks the device up through this field, so it has to
        // stay unchanged until the next connect.
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        DebugLog.debug(GamesirUtils.TAG, "----call disconnect  ");
        // bluetoothGatt is nulled right after the request, so the later close in
        // onConnectionStateChange goes through the callback's gatt argument, and the next connect
        // opens a new connection.
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt = null;
        } else {
            if (bluetoothAdapter == null) {
                DebugLog.debug(GamesirUtils.TAG, "----mBluetoothAdapter is null  ");
            }
            if (bluetoothGatt == null) {
                DebugLog.debug(GamesirUtils.TAG, "----mBluetoothGatt is null  ");
            }
            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
        }
    }

    /**
     * Packs a rumble value into a five-byte command headed by 0x04: bits 16..23 become byte 1,
     * bits 8..15 byte 3, and the low byte times four fills bytes 2 and 4, truncated by the byte
     * cast. 0x00FF8010 gives 04 FF 40 80 40, and a low byte of 0x50 gives 0x140, stored as 0x40; 0
     * sends all-zero levels after the header.
     */
    private void sendRumble(int power) {
        int byte0 = 0x04;// 4
        int byte1 = (power & 0x00ff0000) >> 16;
        int byte2 = (power & 0x000000ff) * 4;

        int byte3 = (power & 0x0000ff00) >> 8;
        int byte4 = (power & 0x000000ff) * 4;

        byte[] buf = new byte[]{(byte) byte0, (byte) byte1, (byte) byte2,
                (byte) byte3, (byte) byte4};
        sendCommand(buf);
    }

    /**
     * Two-byte command, 0x09 followed by the LED number; like every command it pays the
     * sendCommand delays.
     */
    private void sendLedCommand(int ledNumber) {
        byte[] buf = new byte[]{(byte) 0x09, (byte) ledNumber};
        sendCommand(buf);

    }

    /**
     * A negative value (close() puts -1) stops the worker, and 0 sends a rumble-off. Each accepted
     * value costs at least 400 ms of sleeps inside sendCommand.
     */
    public void queueCommand(int command) {
        // put on a LinkedBlockingQueue with no capacity limit returns at once, so the caller never
        // waits; values line up behind any rumble in progress.
        try {
            commandQueue.put(command);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        DebugLog.debug(GamesirUtils.TAG, "----call close BluetoothBLService");
        if (queueThread != null) {
            try {
                // -1 wakes the worker's take and ends its loop; join then waits out any rumble in
                // progress, including its sendCommand delays, before the GATT is closed.
                commandQueue.put(-1);
                queueThread.join();
                DebugLog.debug(GamesirUtils.TAG, "alert thread end!");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            queueThread = null;
        }
        // close is also reached from onUnbind, so a missing GATT is normal here and only the
        // worker is stopped.
        if (bluetoothGatt == null) {
            return;
        }

        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    private void logError(String msg) {
        DebugLog.error(logTag, msg);
    }

    /**
     * Writes a value as a write with response after checking that the characteristic's own service
     * is present on the current GATT, retrying a refused write up to eleven times 5 ms apart and
     * logging each attempt. findCharacteristics calls it for the init packet; bluetoothGatt has to
     * be set.
     */
    public void writeCharacteristicLogged(
            BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattService linkLossService = null;
        linkLossService = bluetoothGatt.getService(SERVICE_UUID);
        // This second lookup replaces the first, so the check below is for the characteristic's
        // own service.
        linkLossService = bluetoothGatt.getService(characteristic.getService().getUuid());

        if (linkLossService == null) {
            logError("link loss Alert service not found!");
            return;
        }
        if (characteristic == null) {
            logError("link loss Alert Level charateristic not found!");
            return;
        }

        characteristic.setValue(value);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean status = bluetoothGatt.writeCharacteristic(characteristic);

        logError("writeCharacteristic uuid = " + characteristic.getUuid().toString() + "  writeCharacteristic status = " + status);
        int retry = 0;
        // retry counts extra attempts from 0 to 10, so there is one initial try plus at most
        // eleven retries, about 55 ms of sleeps; a false status after that is only logged.
        while (status == false && retry <= 10) {
            try {
                Thread.sleep(5);
                status = bluetoothGatt.writeCharacteristic(characteristic);
                logError("retry writeCharacteristic uuid = " + characteristic.getUuid().toString() + "  writeCharacteristic status = " + status);
                retry++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */

    public boolean readCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        // isReading is set before the null check, so any read request, even a refused one, re-arms
        // the poll loop that stopReading paused.
        isReading = true;
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return bluetoothGatt.readCharacteristic(characteristic);

    }

    /**
     * Pauses the poll loop: a read already in flight still completes and is decoded, but
     * onCharacteristicRead then issues no new read.
     */
    public void stopReading() {
        isReading = false;
        DebugLog.debug(GamesirUtils.TAG, "stopRead() isRunning = " + isReading);
    }

    /**
     * Same write-with-retry as writeCharacteristicLogged but without the service lookup; a null
     * characteristic, as commandCharacteristic is before discovery has found it, is logged and
     * skipped. bluetoothGatt has to be set.
     */
    public void writeCharacteristic(
            BluetoothGattCharacteristic characteristic, byte[] data) {
        if (characteristic == null) {
            DebugLog.error(GamesirUtils.TAG, "link loss charateristic not found!");
            return;
        }

        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean status = bluetoothGatt.writeCharacteristic(characteristic);
        int retry = 0;
        while (status == false && retry <= 10) {
            try {
                Thread.sleep(5);
                status = bluetoothGatt.writeCharacteristic(characteristic);
                retry++;
                DebugLog.info(GamesirUtils.TAG, "----xxxxx writeCharacteristic retry status = " + status);
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLog.error(GamesirUtils.TAG, ex.getMessage());
            }
        }
    }

    /**
     * Enables notifications on a characteristic that has PROPERTY_NOTIFY and at least one
     * descriptor: for each descriptor it turns on local notification, writes the enable value,
     * requests a read back and marks isNotify. A characteristic without descriptors or without the
     * property is left alone, and isNotify keeps its value.
     */
    public void setNotify(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            DebugLog.warn(GamesirUtils.TAG, "BluetoothAdapter not initialized");
            return;
        }

        if (characteristic == null) return;
        DebugLog.log("setCharacteristicNotification size:" + characteristic.getDescriptors().size());

        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

        for (BluetoothGattDescriptor d : descriptors) {
            if (d != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                Log.e("BleDebug", "notify pro");
                bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(d);
                bluetoothGatt.readDescriptor(d);
                isNotify = true;
            }
        }
    }

    /**
     * Returns null until initialize has obtained the BluetoothManager.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (bluetoothManager == null)
            return null;
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    /**
     * Sends one command on commandCharacteristic with polling paused: a 300 ms wait, stopReading,
     * a 100 ms wait, then the write. The write's completion reaches onCharacteristicWrite, which
     * reads dataCharacteristic again when notifications are off. The caller is blocked for at
     * least 400 ms.
     */
    public void sendCommand(byte[] buf) {
        try {
            Thread.sleep(300);
            stopReading();
            Thread.sleep(100);
            writeCharacteristic(commandCharacteristic, buf);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
