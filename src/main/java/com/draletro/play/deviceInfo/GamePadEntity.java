/*
 * A holder that is only written: each setter stores its argument unchanged and unchecked, so a
 * null name or any source number is kept as given.
 */
package com.draletro.play.deviceInfo;

/** A gamepad's description sent to the cloud (as JSON). */
public class GamePadEntity {
    private String keyboardType;
    private String name;
    private int source;
    private boolean vibrator;

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }
}
