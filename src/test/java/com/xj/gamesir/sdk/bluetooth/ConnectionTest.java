/*
 * Tests the SDK's connection layer against Robolectric shadows. SPP runs through a shadow socket
 * whose input the test feeds, BLE through a shadow GATT whose callback the test calls, and HID
 * through a stub profile proxy. USB uses the shadow InputManager, and the kernel device list comes
 * from a temp file. Every path ends in the listener strings that Pads records, so tests assert on
 * the order of state, axis, button and mouse events. Pads resets the BluetoothInstance singleton
 * before each test, and setUp enables the default adapter that it uses.
 */
package com.xj.gamesir.sdk.bluetooth;

import static com.xj.gamesir.sdk.Pads.ZERO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.InputStatusManager;
import com.xj.gamesir.sdk.Pads;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    @Rule
    public final Pads pads = new Pads();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // The adapter is enabled so that connects, scans and discovery go ahead.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Every broadcast sent this way carries bonded and previous-bonding extras, whichever receiver
     * gets it.
     */
    private void send(String action, BluetoothDevice device) {
        pads.send(new Intent(action).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING), device);
    }

    // A bonded SPP controller is connected by GamesirService and read through its socket.
    @Test
    public void readsAnSppController() throws Exception {
        // The interceptor is built so that decoded input reaches the rule's listener.
        pads.interceptor();
        shadowOf(adapter).setBondedDevices(Collections.singleton(Pads.device("00:11:22:33:44:01", "Gamesir-G3s")));
        BluetoothInstance.getInstance().autoConnectToSPP(pads.app);
        // autoConnectToSPP only asks to start GamesirService. The test picks up that start intent
        // and runs the service with it, as the system would.
        Intent start = shadowOf(pads.app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(GamesirService.class.getName())).findFirst().get();
        // startCommand(0, 1) delivers the intent with start id 1.
        ServiceController<GamesirService> service = Robolectric.buildService(GamesirService.class, start).create().startCommand(0, 1);
        Pads.await(() -> pads.of("state").contains("state 9"));
        // The connect task's private socket is the shadow socket whose input the test feeds.
        BluetoothSocket socket = ReflectionHelpers.getField(BluetoothInstance.getInstance().getBTConnector(), "socket");
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        // A twelve-byte report with its four axis bytes at 128 decodes as the rest event ZERO.
        feeder.write(new byte[]{0, (byte) 0xC4, (byte) 128, (byte) 128, (byte) 128, (byte) 128, 0, 0, 0, 0, 0, 0});
        Pads.await(() -> pads.of("axis").size() == 1);
        // Compared with the first report, bytes 2 and 6 rise to 255 and bytes 8 to 10 become
        // nonzero. The result is left X and L2 at 1.0, hat Y at -1 and three button events.
        feeder.write(new byte[]{0, (byte) 0xC4, (byte) 255, (byte) 128, (byte) 128, (byte) 128, (byte) 255, 0, 0x01, 0x08, 1, 0});
        Pads.await(() -> pads.of("button").size() == 3);
        assertEquals(Arrays.asList("state 9", ZERO, "axis 1.0 0.0 0.0 0.0 1.0 0.0 0.0 -1.0", "button 64 0", "button 32 0", "button 1 0"),
                pads.take(""));

        // disConnectSPP stops GamesirService. Destroying it and closing the feeder ends the read,
        // which produces state 10 and clears the SPP flag.
        BluetoothInstance.getInstance().disConnectSPP(pads.app);
        assertEquals(GamesirService.class.getName(), shadowOf(pads.app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        feeder.close();
        Pads.idle();
        assertEquals(Collections.singletonList("state 10"), pads.take("state"));
        assertFalse(FloatWindowManager.sppConnected);
    }

    /** Connects a bonded SPP controller as GamesirService does; returns its task once it is connected. */
    private BluetoothConnectTask connectSpp(String mac) throws Exception {
        ShadowBluetoothDevice.reset(); // Robolectric shares one socket among all devices; each gets its own, as on a phone.
        BluetoothDevice device = Pads.device(mac, "Gamesir-G3s");
        // The task is taken from BTConnector, which holds the one just created.
        BluetoothInstance.getInstance().connectToSpp(pads.app, new FoundDevice(device.getName(), device, 0));
        BluetoothConnectTask task = BluetoothInstance.getInstance().getBTConnector();
        Pads.await(() -> BluetoothInstance.getInstance().isConnected(mac));
        return task;
    }

    /**
     * The rest report with byte 2 at 255, which decodes as left X 1.0.
     */
    private static final byte[] RIGHT = {0, (byte) 0xC4, (byte) 255, (byte) 128, (byte) 128, (byte) 128, 0, 0, 0, 0, 0, 0};

    // A report the stream splits in two is decoded whole; the controller closing the stream is a disconnect.
    @Test
    public void sppJoinsSplitReportsAndSeesTheStreamClose() throws Exception {
        pads.interceptor();
        BluetoothSocket socket = ReflectionHelpers.getField(connectSpp("00:11:22:33:44:03"), "socket");
        PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        // Only the first five bytes are sent, and the test waits until the reader has drained
        // them, so the remaining seven arrive as a separate read.
        feeder.write(RIGHT, 0, 5);
        Pads.await(() -> socket.getInputStream().available() == 0);
        feeder.write(RIGHT, 5, 7);
        Pads.await(() -> pads.of("axis").size() == 1);
        // Closing the feeder gives the reader end of stream, which counts as a disconnect.
        feeder.close();
        Pads.await(() -> pads.of("state").size() == 2);
        assertEquals(Arrays.asList("state 9", "axis 1.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0", "state 10"), pads.take(""));
        assertFalse(BluetoothInstance.getInstance().isConnected("00:11:22:33:44:03"));
    }

    // With two SPP controllers, disconnecting one leaves the other's socket open; a task that never connected still reports its disconnect.
    @Test
    public void disconnectingOneSppControllerKeepsTheOther() throws Exception {
        pads.interceptor();
        BluetoothConnectTask first = connectSpp("00:11:22:33:44:04");
        BluetoothConnectTask second = connectSpp("00:11:22:33:44:05");
        first.disconnect();
        assertTrue(ReflectionHelpers.<BluetoothSocket>getField(second, "socket").isConnected());
        assertTrue(BluetoothInstance.getInstance().isConnected("00:11:22:33:44:05"));
        // A task for a third MAC that was never started; disconnecting it still reports state 10.
        new BluetoothConnectTask(new FoundDevice("Gamesir-G3s", Pads.device("00:11:22:33:44:06", "Gamesir-G3s"), 0),
                "00001101-0000-1000-8000-00805f9b34fb", pads.app).disconnect();
        second.disconnect();
        Pads.idle();
        // Two connects, then three disconnects: first, the unstarted task, and second.
        assertEquals(Arrays.asList("state 9", "state 9", "state 10", "state 10", "state 10"), pads.take("state"));
        // Closing both feeders lets the reader threads end.
        for (BluetoothConnectTask task : Arrays.asList(first, second)) {
            shadowOf(ReflectionHelpers.<BluetoothSocket>getField(task, "socket")).getInputStreamFeeder().close();
        }
    }

    /**
     * Set by connectBle, and used by notify and the tests.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;

    /** Scans as XiaojiControllerHandler does, connects the controller found and starts its GATT session. */
    private BluetoothBLeService connectBle() {
        // Reports the BLE system feature, as on a phone with BLE.
        shadowOf(pads.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothBLeService ble = pads.bind(BluetoothBLeService.class);
        pads.interceptor();
        // The long scan time is in force while the scan starts. It is reset to ten seconds
        // straight after, because the rule does not restore it.
        InputInterceptor.scanTime = 3600 * 1000;
        List<String> connecting = new ArrayList<>();
        // The callback may run more than once with the found list. Pads already connected over BLE
        // are skipped, and the name list stops the same pad being connected twice.
        BluetoothInstance.getInstance().scanGamePad(pads.app, devices -> {
            for (FoundDevice d : devices) {
                if (!d.isConnectStatusBLE() && !connecting.contains(d.getDeviceName())) {
                    connecting.add(d.getDeviceName());
                    BluetoothInstance.getInstance().connectToBle(pads.app, d);
                }
            }
        });
        InputInterceptor.scanTime = 10 * 1000;
        BluetoothDevice device = Pads.device("11:22:33:44:55:66", "Gamesir-G6");
        // A device named "Keyboard" is not a pad and must be ignored; only Gamesir-G6 gets
        // connected.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(Pads.device("11:22:33:44:55:77", "Keyboard"), -40, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        Pads.idle();
        assertEquals(Collections.singletonList("Gamesir-G6"), connecting);

        // connectToBle opened a GATT on the device, and the shadow kept it.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Builds the service with a command characteristic and a notifying data characteristic.
        // The data characteristic carries a 0x2902 Client Characteristic Configuration descriptor,
        // so discovery finds what the SDK subscribes to.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00008650-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.fromString("0000865f-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data = new BluetoothGattCharacteristic(UUID.fromString("00008655-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // Callbacks arrive in link order: connected, services discovered, then the command read
        // completes.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        callback.onCharacteristicRead(gatt, command, BluetoothGatt.GATT_SUCCESS);
        Pads.idle();
        return ble;
    }

    private void notify(int... bytes) {
        // The (byte) cast keeps the low eight bits, so 255 can be written plainly and becomes -1.
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        data.setValue(value);
        // Delivered as a notification on the current data characteristic, then idled so the
        // resulting broadcast is handled.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        Pads.idle();
    }

    // A BLE controller is scanned, connected and read through the GATT callback.
    @Test
    public void scansConnectsAndReadsABleController() {
        // A disconnect before the service is bound does nothing.
        BluetoothInstance.getInstance().disConnectBLE(pads.app);
        connectBle();
        notify(0x25, 0, 128, 128, 128, 128, 0, 0, 0, 0, 0, 0);
        // Against the rest report, byte 3 drops to 0 and byte 7 rises to 255, with bytes 8 and 10
        // set. The result is left Y at -1, R2 and hat X at 1 and two button events.
        notify(0x25, 0, 128, 0, 128, 128, 0, 255, 0x02, 0, 3, 0);
        // States 1 and 11 come from the connect, before any report.
        assertEquals(Arrays.asList("state 1", "state 11", ZERO, "axis 0.0 -1.0 0.0 0.0 0.0 1.0 1.0 0.0", "button 128 0", "button 8 0"),
                pads.take(""));
        // Mouse report: byte 8 gives wheel 1, bytes 4 and 5 give x 0x0005 = 5, and bytes 6 and 7
        // give y 0xFFF9, read as a signed 16-bit value = -7.
        notify(0xA5, 0, 0, 0, 0, 5, 0xFF, 0xF9, 1, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(Collections.singletonList("mouse 1 5 -7"), pads.take("mouse"));
        // A low movement byte of 0x80 or more is not taken as negative.
        notify(0xA5, 0, 0, 0, 0x01, 0x90, 0, 0x80, 0, 0, 0, 0, 0, 0, 0, 0);
        // Bytes 4 and 5 (0x01, 0x90) give 0x190 = 400, and bytes 6 and 7 (0x00, 0x80) give 128
        // rather than a negative number.
        assertEquals(Collections.singletonList("mouse 0 400 128"), pads.take("mouse"));
        // A report of the touch characteristic reads as a state report.
        BluetoothGattCharacteristic stateData = data;
        // Sends the next report on the characteristic with UUID ending 8656, then restores the
        // data characteristic.
        data = new BluetoothGattCharacteristic(UUID.fromString("00008656-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify(0xB0, 128, 255, 128, 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        data = stateData;
        assertEquals(Collections.singletonList("axis 0.0 1.0 0.0 0.0 0.0 0.0 0.0 0.0"), pads.take("axis"));
        // The battery and version packet of the connected pad goes out as state data.
        notify(0xC9, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 2, 1, 3, 4, 5, 6, 0xE8, 0x07, 5, 1, 12, 30, 80);
        // The packet goes out as a state-data string. Bytes 0xE8, 0x07 read little-endian give
        // 0x07E8 = 2024, and the final byte 80 ends the string.
        assertTrue(shadowOf(pads.app).getBroadcastIntents().stream().map(i -> i.getStringExtra("KEY_CODE_FROM_SERVICE_STATE_DATA"))
                .anyMatch(s -> s != null && s.contains("2024") && s.endsWith(":80")));

        // disConnectBLE followed by the disconnected callback yields state 12.
        BluetoothInstance.getInstance().disConnectBLE(pads.app);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Pads.idle();
        assertEquals(Collections.singletonList("state 12"), pads.take("state"));
    }

    // A link that drops with an error status (a supervision timeout) is reported and its GATT client closed.
    @Test
    public void closesTheGattOfADroppedLink() {
        connectBle();
        // Status 8 instead of GATT_SUCCESS; the link is still reported with state 12 and its GATT
        // client is closed.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        Pads.idle();
        assertEquals(Arrays.asList("state 1", "state 11", "state 12"), pads.take("state"));
        assertTrue(shadowOf(gatt).isClosed());
    }

    // scanLeDevice alone finds the pad and connects it; its stop call ends the scan it started.
    @Test
    public void scanLeDeviceConnectsThePadAndStopsItsScan() {
        // Only the BLE service is bound; this test checks scan callbacks and GATTs, not events.
        pads.bind(BluetoothBLeService.class);
        InputInterceptor.scanTime = 3600 * 1000;
        BluetoothInstance.getInstance().scanLeDevice(pads.app, true);
        // Stopping must remove the callback the start registered.
        BluetoothInstance.getInstance().scanLeDevice(pads.app, false);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothInstance.getInstance().scanLeDevice(pads.app, true);
        InputInterceptor.scanTime = 10 * 1000;
        BluetoothDevice device = Pads.device("11:22:33:44:55:68", "Gamesir-G6");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        Pads.idle();
        // The found pad gets exactly one GATT connection.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    // LED and rumble commands are written to the command characteristic.
    @Test
    public void writesLedAndRumbleCommands() throws Exception {
        BluetoothBLeService ble = connectBle();
        // Bound again, the service keeps its one command worker.
        assertTrue(ble.initialize());
        InputInterceptor ii = new InputInterceptor(pads.app, pads);
        // LED 1 on is written as the two bytes {1, 1}.
        ii.ControlLED(1, true);
        assertArrayEquals(new byte[]{1, 1}, shadowOf(gatt).getLatestWrittenBytes());
        // The rumble goes out as 4, left strength, a time byte, right strength and the same time
        // byte. In both rumbles the last argument appears multiplied by four: 5 gives 20 and 1
        // gives 4.
        ii.Vibrate(255, 128, 5);
        // The test awaits because the write happens on the command worker, not on this thread.
        Pads.await(() -> Arrays.equals(new byte[]{4, (byte) 0xFF, 20, (byte) 0x80, 20}, shadowOf(gatt).getLatestWrittenBytes()));
        // A rumble of 0 stops the motors, and later rumbles still go out.
        ii.Vibrate(0, 0, 0);
        ii.Vibrate(10, 20, 1);
        Pads.await(() -> Arrays.equals(new byte[]{4, 10, 4, 20, 4}, shadowOf(gatt).getLatestWrittenBytes()));
        // Unbinding ends the service's session after the test.
        ble.onUnbind(null);
    }

    /** A HID-host profile proxy; the SDK reaches its connect() by reflection, as on a phone. */
    public static class HidHost implements BluetoothProfile {
        /**
         * The device last passed to connect, or null.
         */
        public BluetoothDevice connected;

        /**
         * Public, so the SDK's reflective lookup finds it; it records the device and reports
         * success.
         */
        public boolean connect(BluetoothDevice device) {
            connected = device;
            return true;
        }

        /**
         * Minimal answers: no devices, and every device disconnected.
         */
        @Override public List<BluetoothDevice> getConnectedDevices() { return Collections.emptyList(); }
        @Override public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) { return Collections.emptyList(); }
        @Override public int getConnectionState(BluetoothDevice device) { return STATE_DISCONNECTED; }
        @Override public void onServiceConnected(IBinder service) { }
        @Override public void onServiceDisconnected() { }
        @Override public BluetoothAdapter getAdapter() { return BluetoothAdapter.getDefaultAdapter(); }
    }

    // Discovery finds an unbonded controller; once bonded it is connected over the HID profile.
    @Test
    public void discoversBondsAndConnectsHid() {
        pads.interceptor();
        HidHost hidHost = new HidHost();
        // Registers the stub under the profile id the SDK asks the adapter for.
        shadowOf(adapter).setProfileProxy(HidConnectUtil.getHidProfileId(), hidHost);
        BluetoothDevice device = Pads.device("00:11:22:33:44:02", "Gamesir-G3s");
        // Starts discovery, as the following check confirms.
        BluetoothInstance.getInstance().autoConnectToHID(pads.app);
        assertTrue(adapter.isDiscovering());
        // Replays, in order, the broadcasts the system would send during discovery and connection.
        send(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        send(BluetoothDevice.ACTION_FOUND, device);
        // The bond state is set before the broadcast, so the receiver sees the device as bonded
        // and connects it through the proxy.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
        assertSame(device, hidHost.connected);
        send(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertTrue(FloatWindowManager.hidConnected);
        send(BluetoothDevice.ACTION_ACL_DISCONNECTED, device);
        // One state per step: discovery, ACL connect, discovery finished and ACL disconnect.
        assertEquals(Arrays.asList("state 1", "state 7", "state 15", "state 8"), pads.take("state"));
    }

    // A USB joystick is detected and named from the server's device list.
    @Test
    public void detectsAUsbJoystick() {
        // A stored device list that links the driver name GameSir-G3 to the display name "Acme
        // G3".
        pads.app.getSharedPreferences("gamesir_config", 0).edit().putString("gamesir_gamesirlist",
                "[{\"driveName\":\"GameSir-G3\",\"keyName\":\"Acme G3\",\"vid\":\"05ac\",\"pid\":\"046f\"}]").commit();
        InputManager inputManager = pads.app.getSystemService(InputManager.class);
        // Joystick and gamepad sources plus an X axis range make id 40 look like a game
        // controller; its name begins with the stored driver name.
        shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(40).setName("GameSir-G3 USB")
                .setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build());
        pads.interceptor();
        send(UsbManager.ACTION_USB_DEVICE_ATTACHED, null);
        assertTrue(FloatWindowManager.usbConnected);
        assertEquals("Acme G3", FloatWindowManager.deviceName);
        // The device is removed before the detach broadcast, so the recheck finds no joystick.
        shadowOf(inputManager).removeInputDevice(40);
        send(UsbManager.ACTION_USB_DEVICE_DETACHED, null);
        assertFalse(FloatWindowManager.usbConnected);
    }

    // The kernel's input-device list yields the joysticks with their ids, which name a GameSir pad; unlisted devices are none.
    @Test
    public void parsesKernelInputDevicesAndKnowsPadsByTheirIds() throws Exception {
        // Two entries in the kernel's devices format: a gamepad whose handlers include js0, and
        // gpio-keys without one.
        File devices = File.createTempFile("devices", ".txt");
        Files.write(devices.toPath(), ("I: Bus=0005 Vendor=05ac Product=022c Version=0001\nN: Name=\"Wireless Gamepad\"\n"
                + "S: Sysfs=/devices/virtual/misc/uhid/input/input5\nH: Handlers=event5 js0\nB: EV=1b\nB: ABS=3003f\nB: MSC=10\n\n"
                + "I: Bus=0019 Vendor=0000 Product=0000 Version=0000\nN: Name=\"gpio-keys\"\n"
                + "S: Sysfs=/devices/platform/gpio-keys/input/input2\nB: EV=3\nB: KEY=8000 0 0\n\n").getBytes("UTF-8"));
        // The scanner reads this static path, which the finally block restores to the kernel file.
        InputDeviceScanner.devicesFile = devices.getPath();
        try {
            List<DeviceInfo> joysticks = new InputDeviceScanner().getJoystickDevices();
            assertEquals(1, joysticks.size());
            DeviceInfo pad = joysticks.get(0);
            // Vendor and product come from the hex fields of the I: line.
            assertEquals(Arrays.asList("Wireless Gamepad", 0x05ac, 0x022c, 6), Arrays.asList(pad.getName(), pad.getVendor(), pad.getProduct(), pad.getDeviceId()));
            // A name on the parsed joystick list counts as a GameSir pad, while the non-joystick
            // entry and an unknown name do not.
            assertTrue(InputStatusManager.CheckIsGamesir(pads.app, "Wireless Gamepad"));
            assertFalse(InputStatusManager.CheckIsGamesir(pads.app, "gpio-keys"));
            assertFalse(InputStatusManager.CheckIsGamesir(pads.app, "USB Optical Mouse"));
        } finally {
            InputDeviceScanner.devicesFile = "/proc/bus/input/devices";
            devices.delete();
        }
    }
}
