/*
 * Carries one state code together with a FoundDevice reference. Both are set through setters after
 * construction, and the class does not tie the device to any particular state.
 */
package com.xj.gamesir.sdk;

public class StateEvent {

    /**
     * The codes run from 0x1 to 0xf without gaps. None of them is 0, which is the value getState
     * returns before setState is called.
     */
    public static final int STATE_SEARCH_START = 0x1;
    public static final int STATE_SEARCH_FINISH = 0x2;
    public static final int STATE_FOUND_DEVICE = 0x3;
    public static final int STATE_BOND_BONDED_SUCCESS = 0x4;
    public static final int STATE_BOND_BONDED_FAILD = 0x5;
    public static final int STATE_BOND_UNBOND = 0x6;

    public static final int STATE_HID_CONNECTED = 0x7;
    public static final int STATE_HID_DISCONNECTED = 0x8;
    public static final int STATE_SPP_CONNECTED = 0x9;
    public static final int STATE_SPP_DISCONNECTED = 0xa;
    public static final int STATE_GCM_CONNECTED = 0xb;
    public static final int STATE_GCM_DISCONNECTED = 0xc;
    public static final int STATE_GCM_NOSUPPROT = 0xd;
    public static final int STATE_BLUETOOTH_OFF = 0xe;
    public static final int STATE_SEARCH_HID_FINISH = 0xf;

    private FoundDevice foundDevice;
    private int state;



    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }





}
