// Stand-in for moonlight's NvConnection: the stream's input channel; every packet goes to the stand-in host, which records it.
package com.limelight.nvstream;

import com.limelight.nvstream.av.audio.AudioRenderer;
import com.limelight.nvstream.http.NvHTTP;

public class NvConnection {
    private final NvHTTP host;
    private AudioRenderer audioRenderer;

    public NvConnection(NvHTTP host) {
        this.host = host;
    }

    /**
     * Opens the stream as this client, in the given "720p60"-like mode, decoding for the given GL
     * renderer. The audio renderer is set up for stereo 48 kHz; the stand-in host sends it no audio.
     */
    public void start(String clientName, String mode, String glRenderer, AudioRenderer audioRenderer) {
        host.record("start " + clientName + " " + mode + " " + glRenderer);
        this.audioRenderer = audioRenderer;
        audioRenderer.streamInitialized(2, 48000);
    }

    public void stop() {
        host.record("stop");
        audioRenderer.streamClosing();
    }

    public void sendMouseMove(boolean relative, short deltaX, short deltaY) {
        host.record("mouseMove " + deltaX + " " + deltaY);
    }

    public void sendMouseButtonDown(byte mouseButton) {
        host.record("mouseButtonDown " + mouseButton);
    }

    public void sendMouseButtonUp(byte mouseButton) {
        host.record("mouseButtonUp " + mouseButton);
    }

    public void sendMouseScroll(byte scrollAmount1, byte scrollAmount2) {
        host.record("mouseScroll " + scrollAmount1 + " " + scrollAmount2);
    }

    public void sendKeyboardInput(short keyMap, byte keyDirection, byte modifier) {
        host.record("keyboard " + keyMap + " " + keyDirection + " " + modifier);
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                    byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY) {
        host.record("controller " + controllerNumber + " " + activeGamepadMask + " " + buttonFlags + " "
                + leftTrigger + " " + rightTrigger + " " + leftStickX + " " + leftStickY + " "
                + rightStickX + " " + rightStickY);
    }
}
