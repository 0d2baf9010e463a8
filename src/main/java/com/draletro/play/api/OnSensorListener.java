package com.draletro.play.api;

/** A sensor reading (type as android.hardware.Sensor; gyroscope axes mapped to the screen). */
public interface OnSensorListener {
    void onSensorChanged(int sensorType, float x, float y, float z);
}
