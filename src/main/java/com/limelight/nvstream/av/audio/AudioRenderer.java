/*
 * Declares the two lifecycle callbacks an audio sink receives: setup with channel count and sample
 * rate, then shutdown.
 */
package com.limelight.nvstream.av.audio;

/**
 * Sink for the stream's decoded audio: the connection sets it up for the stream's format when
 * the stream starts and closes it when the stream stops.
 */
public interface AudioRenderer {
    void streamInitialized(int channelCount, int sampleRate);

    void streamClosing();
}
