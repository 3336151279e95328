/*
 * Byte commands that BluetoothInstance sends through the BLE service to switch the LED on or off.
 */
package com.xj.gamesir.sdk.bluetooth;

public class LedCommands {

    public static final byte[] LED_ON = {0x01, 0x01};
    public static final byte[] LED_OFF = {0x01, 0x00};

    public static final byte[] INIT_PACKET = {(byte)0xA5, (byte)0x05, (byte)0xE1, (byte)0x01, (byte)0x8c};

}
