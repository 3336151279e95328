// Stand-in for moonlight's ComputerDetails: what the stand-in host reports about itself (this fork's String uuid, BUSY state and ready()).
package com.limelight.nvstream.http;

public class ComputerDetails {
    public enum State {
        ONLINE, OFFLINE, BUSY
    }

    /**
     * The host's SIP id.
     */
    public String uuid;
    public String name;
    public State state;
    public PairingManager.PairState pairState;

    /**
     * Online and paired with this client, so its apps can be listed and launched.
     */
    public boolean ready() {
        return state == State.ONLINE && pairState == PairingManager.PairState.PAIRED;
    }
}
