// Stand-in for moonlight's PairingManager: pairs this client with the stand-in host by PIN, without the certificate exchange.
package com.limelight.nvstream.http;

public class PairingManager {
    public enum PairState {
        NOT_PAIRED, PAIRED
    }

    private final NvHTTP http;

    public PairingManager(NvHTTP http) {
        this.http = http;
    }

    /**
     * Succeeds with the host's PIN, or with any PIN when the host was given none.
     */
    public PairState pair(String pin) {
        http.record("pair " + pin);
        if (http.pin != null && !http.pin.equals(pin)) {
            return PairState.NOT_PAIRED;
        }
        http.paired = true;
        return PairState.PAIRED;
    }
}
