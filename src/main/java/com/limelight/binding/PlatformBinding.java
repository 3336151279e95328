/*
 * Supplies platform pieces: a new Android audio renderer for a context, and the device model name
 * with spaces removed, e.g. "My Phone X" becomes "MyPhoneX".
 */
package com.limelight.binding;

import android.content.Context;
import android.os.Build;

import com.limelight.binding.audio.AndroidAudioRenderer;
import com.limelight.nvstream.av.audio.AudioRenderer;

public class PlatformBinding {
    public static AudioRenderer getAudioRenderer(Context context) {
        return new AndroidAudioRenderer(context);
    }

    public static String getDeviceName() {
        return Build.MODEL.replace(" ", "");
    }
}
