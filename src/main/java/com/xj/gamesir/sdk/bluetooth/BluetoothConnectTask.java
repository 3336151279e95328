/*
 * Runs a blocking Bluetooth connect off the main thread as an AsyncTask. doInBackground calls
 * connect, which tries a socket from the UUID's service record, falls back to a reflected
 * channel-1 socket, and retries by recursion until the attempt limit. On success it records the
 * device in the BluetoothInstance singleton and hands the stream to a reader thread, and
 * disconnect later undoes this under the same stream-hash key. The static discoveryPaused flag
 * links tasks and readers: KeyDataReader sets it when reading starts, disconnect clears it, and it
 * decides whether running out of retries forces a new discovery.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelUuid;

import com.xj.gamesir.sdk.FoundDevice;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Opens an RFCOMM socket to one found device, starts a KeyDataReader on its input stream and
 * broadcasts ACTION_SPP_CONNECTED. Each task keeps its own socket and reader, so disconnect acts
 * on this task's connection only.
 */
public class BluetoothConnectTask extends AsyncTask<Void, Void, Void> {
    private BluetoothSocket socket;
    /**
     * 通过反射获取的 createRfcommSocket 方法
     */
    private static final Method createRfcommSocketMethod;

    static {
        findMethod(BluetoothDevice.class, "createInsecureRfcommSocket",
                new Class[]{int.class});
        // A missing method leaves null here instead of failing class loading, and createSocket
        // then throws NoSuchMethodException for it.
        createRfcommSocketMethod = findMethod(BluetoothDevice.class, "createRfcommSocket",
                new Class[]{int.class});
        findConstructor(BluetoothSocket.class, new Class[]{int.class, int.class,
                boolean.class, boolean.class, BluetoothDevice.class, int.class,
                ParcelUuid.class});
    }

    /**
     * Static, so one value is shared by every task; it is set true by KeyDataReader when it starts
     * reading and set false after disconnect closes a socket.
     */
    private static boolean discoveryPaused = false;
    KeyDataReader reader;
    int retryCount = 0;
    private final BluetoothDevice bluetoothDevice;
    private boolean cancelled = false;
    private FoundDevice foundDevice;
    private UUID uuid;
    private Context context;

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string, so a bad uuid fails
     * in the constructor rather than when connecting.
     */
    public BluetoothConnectTask(FoundDevice foundDevice, String uuid, Context context) {

        this.foundDevice = foundDevice;
        bluetoothDevice = foundDevice.getBluetoothDevice();
        this.uuid = UUID.fromString(uuid);
        this.context = context;
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] methodArgs) {
        try {
            return clazz.getMethod(methodName, methodArgs);
        } catch (Exception e) {
        }
        return null;
    }

    private void stopReader() {
        if (reader != null) {
            reader.stop();
        }
    }

    /**
     * Each attempt blocks in socket.connect, and a failure retries by calling connect again, so up
     * to 7 attempts run in turn on the task's background thread. Below API level 7 (ECLAIR_MR1)
     * nothing happens.
     */
    private void connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);// 创建socket
                try {
                    socket.connect();// 连接
                } catch (Exception e) {
                    // If the UUID service-record socket fails, it is closed and channel 1 is tried.
                    // An exception from this fallback reaches the outer catch and counts as one
                    // failed attempt.
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                    socket = createSocket(1);// 通道1连接
                    socket.connect();
                }

                // Only the first connected device is stored here; later connections leave it
                // unchanged.
                if (BluetoothInstance.getInstance().getFoundDevice() == null) {
                    BluetoothInstance.getInstance().setFoundDevice(foundDevice);
                }
                try {
                    // The reader runs on its own thread so its blocking reads never hold this
                    // task. An exception while starting it or broadcasting is caught just below,
                    // so it causes no retry, and retryCount is still reset.
                    reader = new KeyDataReader(foundDevice.getBluetoothDevice(), socket.getInputStream(), this.context);
                    new Thread(reader).start();
                    DebugLog.info(GamesirUtils.TAG, "GamesirBTConnector SEND BroadcastReceiver ACTION_SPP_CONNECTED");
                    Intent intent = new Intent();
                    intent.setAction("ACTION_SPP_CONNECTED");
                    intent.setPackage(this.context.getPackageName());
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, foundDevice.getBluetoothDevice());
                    this.context.sendBroadcast(intent);
                    BluetoothInstance.getInstance().putDeviceToConnectedDevice(this.foundDevice.getBluetoothDevice().getAddress());

                } catch (Exception e) {
                }
                retryCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (null != socket) socket.close();
                } catch (IOException e1) {
                }
                retryCount++;
                // Worked example: the first failure makes retryCount 1 and retries, and the
                // seventh makes it 7. That ends the chain, forces discovery unless a reader has
                // paused it, and resets the count for the next connect.
                if (retryCount <= 6) {// 重试机制
                    DebugLog.debug(GamesirUtils.TAG, "retry --> " + retryCount + "  connect error  \t" + e.toString());
                    connect();
                } else {
                    if (!discoveryPaused) {
                        BluetoothInstance.getInstance().forceDiscovery();
                    }
                    retryCount = 0;
                }
            }
        }
    }

    public static boolean isDiscoveryPaused() {
        return discoveryPaused;
    }

    /**
     * With the count at 7, the next failure raises it to 8, past the limit of 6, so no retry
     * follows, though discovery may still be forced. A connect that then succeeds resets the count
     * to 0.
     */
    public void cancelRetry() {
        retryCount = 7;
    }

    /**
     * Searches declared constructors, including non-public ones, and makes the result accessible;
     * any failure returns null.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] parameterTypes) {
        try {
            final Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            if (!constructor.isAccessible()) constructor.setAccessible(true);
            return constructor;
        } catch (Exception e) {
        }
        return null;
    }

    public static void setDiscoveryPaused(Boolean paused) {
        discoveryPaused = paused;
    }

    /**
     * Unwraps InvocationTargetException, so connect sees the socket's own exception, such as an
     * IOException, rather than the reflection wrapper.
     */
    private BluetoothSocket createSocket(int channel) throws Exception {
        if (createRfcommSocketMethod == null) {
            throw new NoSuchMethodException("createRfcommSocket");
        }

        try {
            return (BluetoothSocket) createRfcommSocketMethod.invoke(bluetoothDevice, channel);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (cancelled) return null;

        // 开始连接
        connect();

        return null;
    }

    /**
     * The reader is stopped before the socket closes, so its loop ends at its next check of active
     * instead of heading toward its 10-failure disconnect path.
     */
    public void disconnect() {
        stopReader();

        // The stream's hashCode is the same key KeyDataReader broadcasts as KEY_INDEX, so the
        // removal matches this connection. It stays 0 without a socket or if the stream cannot be
        // read.
        int key = 0;

        try {
            if (null != socket) key = socket.getInputStream().hashCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (null != socket) {
                socket.close();
                // Discovery is unpaused only when a socket existed and closed without error.
                setDiscoveryPaused(false);
            }

        } catch (IOException e) {
            DebugLog.debug(GamesirUtils.TAG, "closeConnectionWithHost " + e.toString());

        } finally {
            // The broadcast and the removal run even when there was no socket or close failed.
            DebugLog.debug(GamesirUtils.TAG, "GamesirBTConnector SEND BroadcastReceiver ACTION_SPP_DISCONNECTED");
            Intent intent = new Intent();
            intent.setAction("ACTION_SPP_DISCONNECTED");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, foundDevice.getBluetoothDevice());
            this.context.sendBroadcast(intent);
            BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(this.foundDevice.getBluetoothDevice().getAddress(), key);
        }

    }
}
