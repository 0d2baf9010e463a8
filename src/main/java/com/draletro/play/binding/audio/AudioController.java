/*
 * create() builds a new, separate controller on every call.
 */
package com.draletro.play.binding.audio;

import android.content.Context;

public class AudioController {
    public static AudioController create(Context context) { return new AudioController(); }
    public void start() {}
    public void stop() {}
}
