/*
 * Plays stream audio through an AudioTrack that is created and started when the stream initializes
 * and stopped and released when it closes.
 */
package com.limelight.binding.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.limelight.nvstream.av.audio.AudioRenderer;

/**
 * Plays the stream's audio on the device.
 */
public class AndroidAudioRenderer implements AudioRenderer {
    private AudioTrack track;

    public AndroidAudioRenderer(Context context) {
    }

    @Override
    public void streamInitialized(int channelCount, int sampleRate) {
        // Any channel count other than 1 plays as stereo.
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // The buffer is the minimum size for 16-bit PCM at this rate and channel layout, in
        // streaming mode.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        track.play();
    }

    @Override
    public void streamClosing() {
        // Needs streamInitialized to have run first, because that call creates the track.
        track.stop();
        track.release();
    }
}
