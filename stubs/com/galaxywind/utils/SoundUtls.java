// Stand-in for the device library's sound and vibration helper (outside code that can't be had):
// short tones from ToneGenerator and a short vibration.
package com.galaxywind.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class SoundUtls {
    private ToneGenerator tone;
    private Vibrator vibrator;
    private boolean sound = true, vibrate = true;

    public void initEplugSoundPool(Context ctx) {
        tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 60);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setSoundAndViabrate(boolean sound, boolean vibrate) {
        this.sound = sound;
        this.vibrate = vibrate;
    }

    /** 1: a key click, 2: power off, 3: power on. */
    public void playSound(int n) {
        if (sound && tone != null) {
            tone.startTone(n == 3 ? ToneGenerator.TONE_PROP_ACK
                    : n == 2 ? ToneGenerator.TONE_PROP_NACK : ToneGenerator.TONE_PROP_BEEP, 120);
        }
        if (vibrate && vibrator != null) vibrator.vibrate(30);
    }

    public void release() {
        if (tone != null) tone.release();
        tone = null;
    }
}
