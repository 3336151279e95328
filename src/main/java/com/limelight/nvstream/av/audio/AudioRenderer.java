package com.limelight.nvstream.av.audio;

/**
 * Sink for the stream's decoded audio. The stream screen that feeds it does not exist yet, so
 * it declares nothing so far.
 */
public interface AudioRenderer {
}
