package com.draletro.play.compatible;

public class CompatConfig {
    private boolean enabledValue;
    private static volatile com.draletro.play.compatible.CompatConfig instance;
    public static com.draletro.play.compatible.CompatConfig getInstance() { if (instance == null) { synchronized (CompatConfig.class) { if (instance == null) instance = new CompatConfig(); } } return instance; }
    public boolean isEnabled() { return enabledValue; }
}
