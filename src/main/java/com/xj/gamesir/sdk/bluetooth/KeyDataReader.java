/*
 * Turns the byte stream of one connected controller into shared button and axis state and
 * announces it by broadcast. BluetoothConnectTask builds it on a socket's input stream and runs it
 * on its own thread. parsePacket overwrites the buttons, axes and dpad fields in place for each
 * 12-byte report, so a report type that parsePacket ignores still triggers a broadcast carrying
 * the previous state. Starting to read sets BluetoothConnectTask's shared discoveryPaused flag.
 * The failure path removes the device from BluetoothInstance under the same stream-hash key that
 * disconnect uses.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads 12-byte reports from the controller stream and decodes them into 17 button states (0 or 1)
 * and 8 axes. It broadcasts KEY_CODE_FROM_SERVICE_SDK after every report, with KEY_INDEX set to the
 * stream's hashCode. Reading ends when stop() clears active or after more than 10 failed reads.
 */
public class KeyDataReader implements Runnable {
    /**
     * Indices 0-5 come from report bytes 2-7 through scaleAxis, in -1..1, with 4 and 5 clamped to
     * 0..1. Indices 6 and 7 are the d-pad as -1, 0 or 1.
     */
    float[] axes = new float[8];
    /**
     * Each slot is 0 or 1. Slots 0-9 and 14-16 come from bits of bytes 8 and 9, and slot 16 also
     * from report type 18. Slots 10-13 come from the dpad mask.
     */
    int[] buttons = new int[17];
    /**
     * Bit mask from the hat switch: 1 and 2 mean axes[7] at -1 and +1, and 4 and 8 mean axes[6] at
     * -1 and +1. A diagonal combines bits, so 9 is 1|8, and 0 is centered.
     */
    public int dpad;
    private StringBuilder builder = new StringBuilder();
    /**
     * Volatile because stop() is called from another thread, such as
     * BluetoothConnectTask.disconnect, while this loop reads the flag.
     */
    private volatile boolean active = false;
    // This value keeps track of the connection status. If it fails to read from the input stream
    // more than 10 times, this will set to false and the reader will exit its while loop
    public volatile boolean keepReading = true;
    private InputStream input;
    private BluetoothDevice device;
    private Context context;
    /**
     * One Intent is reused for every broadcast, and each report overwrites its extras.
     */
    private Intent intent;

    public KeyDataReader(BluetoothDevice device, InputStream input, Context context) {
        this.device = device;
        this.input = input;
        this.context = context;
        intent = new Intent();
        intent.setAction("KEY_CODE_FROM_SERVICE_SDK");
        intent.setPackage(context.getPackageName());
    }

    private void readLoop() {
        // Pausing discovery here stops BluetoothConnectTask from forcing a new discovery when
        // another task runs out of retries.
        BluetoothConnectTask.setDiscoveryPaused(true);
        start();// 标记为读取状态
        byte buffer[] = new byte[128];
        int packet[] = new int[32];

        // Captured once so the failure path removes the device under the same key that disconnect
        // computes from the stream's hashCode.
        int key = input.hashCode();
        // Nothing resets this after a good report, so the reader ends at its 11th failure over its
        // whole life, not the 11th in a row.
        int errorCount = 0;
        int length = 0;
        int count;

        while (keepReading && active) {
            try {
                // Reads until the whole 12-byte report has arrived, since the stream may split it.
                // The end of the stream counts as a failed read.
                for (length = 0; length < 12; length += count) {
                    count = input.read(buffer, length, 12 - length);// 读取数据
                    if (count < 0) throw new IOException("end of stream");
                }
                for (int i = 0; i < length; i++) {
                    // Converts signed bytes to 0-255: -60 becomes 196, the full-report type that
                    // parsePacket looks for.
                    packet[i] = buffer[i] >= 0 ? buffer[i] : buffer[i] + 256;
                }
                parsePacket(packet);// 解析数据
                for (int i = 0; i < buttons.length; i++) {
                    builder.append(buttons[i]);
                    builder.append(",");
                }
                for(int i=0;i<axes.length;i++){
                    builder.append(axes[i]);
                    builder.append(",");
                }
                builder.toString();
                builder.delete(0, builder.length());
                intent.putExtra("KEY_INDEX", input.hashCode());
                intent.putExtra("KEY_CODE", buttons);
                intent.putExtra("KEY_3D", axes);
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // On the 11th failure the reader stops, broadcasts ACTION_SPP_DISCONNECTED, drops
                // the device from BluetoothInstance and closes the stream. Earlier failures just
                // retry the read at once.
                errorCount++;
                if (errorCount > 10) {
                    keepReading = false;

                    Intent disconnectIntent = new Intent();
                    disconnectIntent.setAction("ACTION_SPP_DISCONNECTED");
                    disconnectIntent.setPackage(context.getPackageName());
                    disconnectIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    context.sendBroadcast(disconnectIntent);
                    BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(device.getAddress(), key);
                    try {
                        input.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    @Override
    public void run() {
        readLoop();
    }

    /**
     * Byte 1 selects the report. Type 18 updates only button 16, from bit 0x8 of byte 2, and 196
     * is the full report. Any other value leaves all state unchanged.
     */
    private void parsePacket(int[] packet) {

        if (packet[1] == 18) {
            if((packet[2] & 0x8)== 0x8 ){
                if (buttons[16]!=1) {
                    buttons[16] = 1;
                }
            } else {
                if (buttons[16]!=0) {
                    buttons[16] = 0;
                }
            }
        } else if (packet[1] == 196) {
            axes[0] = scaleAxis(packet[2]);
            axes[1] = scaleAxis(packet[3]);
            axes[2] = scaleAxis(packet[4]);
            axes[3] = scaleAxis(packet[5]);
            axes[4] = scaleAxis(packet[6]);
            axes[5] = scaleAxis(packet[7]);

            // Axes 4 and 5 are kept in 0..1, so any negative result becomes 0. For example, raw
            // 100 gives (100-128)/128 = -0.21875 and then 0, while raw 255 reaches 1 through
            // scaleAxis.
            if (axes[4] > 0.98) {
                axes[4] = 1.0f;
            }
            if (axes[4] < 0.002) {
                axes[4] = 0.0f;
            }

            if (axes[5] > 0.98) {
                axes[5] = 1.0f;
            }
            if (axes[5] < 0.002) {
                axes[5] = 0.0f;
            }

            // Byte 8 bits 1, 2, 8, 16, 64 and 128 map to buttons 0-5; bits 4 and 32 are not read.
            if ((packet[8] & 1) == 1) {
                if (buttons[0]!=1) {
                    buttons[0] = 1;
                }
            } else {
                if (buttons[0]!=0) {
                    buttons[0] = 0;
                }
            }

            if ((packet[8] & 2) == 2) {
                if (buttons[1]!=1) {
                    buttons[1] = 1;
                }
            } else {
                if (buttons[1]!=0) {
                    buttons[1] = 0;
                }
            }

            if ((packet[8] & 8) == 8) {
                if (buttons[2]!=1) {
                    buttons[2] = 1;
                }
            } else {
                if (buttons[2]!=0) {
                    buttons[2] = 0;
                }
            }

            if ((packet[8] & 16) == 16) {
                if (buttons[3]!=1) {
                    buttons[3] = 1;
                }
            } else {
                if (buttons[3]!=0) {
                    buttons[3] = 0;
                }
            }

            if ((packet[8] & 64) == 64) {
                if (buttons[4]!=1) {
                    buttons[4] = 1;
                }
            } else {
                if (buttons[4]!=0) {
                    buttons[4] = 0;
                }
            }

            if ((packet[8] & 128) == 128) {
                if (buttons[5]!=1) {
                    buttons[5] = 1;
                }
            }else {
                if (buttons[5]!=0) {
                    buttons[5] = 0;
                }
            }

            // Byte 9 bits 1, 2, 4, 8, 32 and 64 map to buttons 6, 7, 8, 9, 14 and 15. Bit 16 sets
            // button 16, the same slot that report type 18 writes.
            if ((packet[9] & 1) == 1) {
                if (buttons[6]!=1) {
                    buttons[6] = 1;
                }
            }else {
                if (buttons[6]!=0) {
                    buttons[6] = 0;
                }
            }

            if ((packet[9] & 2) == 2) {
                if (buttons[7]!=1) {
                    buttons[7] = 1;
                }
            } else {
                if (buttons[7]!=0) {
                    buttons[7] = 0;
                }
            }

            if ((packet[9] & 16) == 16) {
                if (buttons[16]!=1) {
                    buttons[16] = 1;
                }
            }else {
                if (buttons[16]!=0) {
                    buttons[16] = 0;
                }
            }

            if ((packet[9] & 4) == 4) {
                if (buttons[8]!=1) {
                    buttons[8] = 1;
                }
            } else {
                if (buttons[8]!=0) {
                    buttons[8] = 0;
                }
            }

            if ((packet[9] & 8) == 8) {
                if (buttons[9]!=1) {
                    buttons[9] = 1;
                }
            }else {
                if (buttons[9]!=0) {
                    buttons[9] = 0;
                }
            }

            if ((packet[9] & 32) == 32) {
                if (buttons[14]!=1) {
                    buttons[14] = 1;
                }
            }else {
                if (buttons[14]!=0) {
                    buttons[14] = 0;
                }
            }

            if ((packet[9] & 64) == 64) {
                if (buttons[15]!=1) {
                    buttons[15] = 1;
                }
            } else {
                if (buttons[15]!=0) {
                    buttons[15] = 0;
                }
            }

            // The low nibble of byte 10 is the hat position: values 1 through 8 step around the
            // eight directions, starting from axes[7] = -1. Values 0 and 9-15 fall to default,
            // which centers both axes.
            switch (packet[10] & 0x0F) {
                default:
                    dpad = 0;
                    axes[6] = 0.0f;
                    axes[7] = 0.0f;
                    break;
                case 1:
                    dpad = 1;
                    axes[6] = 0.0f;
                    axes[7] = -1;
                    break;
                case 2:
                    dpad = 9;
                    axes[6] = 1;
                    axes[7] = -1;
                    break;
                case 3:
                    dpad = 8;
                    axes[6] = 1;
                    axes[7] = 0.0f;
                    break;
                case 4:
                    dpad = 10;
                    axes[6] = 1;
                    axes[7] = 1;
                    break;
                case 5:
                    dpad = 2;
                    axes[6] = 0.0f;
                    axes[7] = 1;
                    break;
                case 6:
                    dpad = 6;
                    axes[6] = -1;
                    axes[7] = 1;
                    break;
                case 7:
                    dpad = 4;
                    axes[6] = -1;
                    axes[7] = 0.0f;
                    break;
                case 8:
                    dpad = 5;
                    axes[6] = -1;
                    axes[7] = -1;
                    break;
            }

            // Buttons 10-13 mirror dpad bits 1, 2, 4 and 8, so a diagonal such as dpad 9 presses
            // buttons 10 and 13.
            if ((dpad & 1) == 1) {
                if (buttons[10]!=1) {
                    buttons[10] = 1;
                }
            } else {
                if(buttons[10]!=0) {
                    buttons[10] = 0;
                }
            }

            if ((dpad & 2) == 2) {
                if(buttons[11]!=1) {
                    buttons[11] = 1;
                }
            } else {
                if(buttons[11]!=0) {
                    buttons[11] = 0;
                }
            }

            if ((dpad & 4) == 4) {
                if(buttons[12]!=1) {
                    buttons[12] = 1;
                }
            } else {
                if(buttons[12]!=0) {
                    buttons[12] = 0;
                }
            }

            if ((dpad & 8) == 8) {
                if(buttons[13]!=1) {
                    buttons[13] = 1;
                }
            } else {
                if(buttons[13]!=0) {
                    buttons[13] = 0;
                }
            }
        }
    }

    /**
     * Maps 0-255 to about -1..1 around 128, with snapping: 0 gives -1, and 255 gives 0.992 and
     * then 1. 130 gives 0.0156, inside the ±0.02 dead zone, and so becomes 0.
     */
    private float scaleAxis(int val) {
        float output = (val - 128.0f) / 128.0f;
        if (output < -0.98) output = -1.0f;
        if (output > 0.98) output = 1.0f;
        if (output > -0.02 && output < 0.02) {
            output = 0.0f;
        }
        return output;
    }
}
