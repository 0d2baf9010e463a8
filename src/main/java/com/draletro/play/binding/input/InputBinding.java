package com.draletro.play.binding.input;

import android.content.Context;
import android.os.Vibrator;

/**
 * The device's vibrator for play: pad-key feedback and the game's rumble vibrate only while the app
 * has turned vibration on (setVibrate, off by default). The game-vibration switch is kept for the
 * app to read back.
 */
public class InputBinding {
    private static volatile InputBinding instance;
    private Vibrator vibrator;
    private boolean vibrate;
    private boolean gameVibrate;

    public static InputBinding getInstance() {
        if (instance == null) {
            synchronized (InputBinding.class) {
                if (instance == null) instance = new InputBinding();
            }
        }
        return instance;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setGameVibrate(boolean gameVibrate) {
        this.gameVibrate = gameVibrate;
    }

    public boolean isGameVibrateOpen() {
        return gameVibrate;
    }

    /** Vibrates for that many milliseconds. */
    public void vibrate(int milliseconds) {
        if (vibrate && vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
