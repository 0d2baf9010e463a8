package com.draletro.play.compatible;

public class CompatConfig {
    public static com.draletro.play.compatible.CompatConfig getInstance() { return null; }
    public boolean isEnabled() { return false; }
}
