package com.draletro.play.binding.input;

public class InputBinding {
    private boolean gameVibrateValue;
    private boolean gameVibrateOpenValue;
    private boolean vibrateValue;
    private android.os.Vibrator vibratorValue;
    private static volatile com.draletro.play.binding.input.InputBinding instance;
    public static com.draletro.play.binding.input.InputBinding getInstance() { if (instance == null) { synchronized (InputBinding.class) { if (instance == null) instance = new InputBinding(); } } return instance; }
    public android.os.Vibrator getVibrator() { return vibratorValue; }
    public void init(android.content.Context a0) {}
    public boolean isGameVibrateOpen() { return gameVibrateOpenValue; }
    public void setGameVibrate(boolean a0) { this.gameVibrateValue = a0; }
    public void setVibrate(boolean a0) { this.vibrateValue = a0; }
    public void vibrate(int a0) {}
}
