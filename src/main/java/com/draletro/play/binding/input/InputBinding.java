package com.draletro.play.binding.input;

public class InputBinding {
    public static com.draletro.play.binding.input.InputBinding getInstance() { return null; }
    public android.os.Vibrator getVibrator() { return null; }
    public void init(android.content.Context a0) {}
    public boolean isGameVibrateOpen() { return false; }
    public void setGameVibrate(boolean a0) {}
    public void setVibrate(boolean a0) {}
    public void vibrate(int a0) {}
}
