package com.limelight.binding.audio;

import android.content.Context;

import com.limelight.nvstream.av.audio.AudioRenderer;

/**
 * Plays the stream's audio on the device.
 */
public class AndroidAudioRenderer implements AudioRenderer {
    public AndroidAudioRenderer(Context context) {
    }
}
