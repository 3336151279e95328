/*
 * The single callback a scan reports through; every call carries the full list, not only the
 * newest device.
 */
package com.xj.gamesir.sdk;

import java.util.ArrayList;

/**
 * Receives the whole list of controllers found so far, after every change during a BLE scan.
 */
public interface IScanDeviceListener {
    void scanCallback(ArrayList<FoundDevice> devices);
}
