package com.limelight.nvstream.av.audio;

/**
 * Sink for the stream's decoded audio. The host stand-in sends no audio, so it declares nothing
 * so far.
 */
public interface AudioRenderer {
}
