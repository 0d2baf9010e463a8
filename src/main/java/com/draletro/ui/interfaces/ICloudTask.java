package com.draletro.ui.interfaces;

public interface ICloudTask {
    default void onWork(android.os.Bundle a0) {}
    default void with(android.app.Activity a0) {}
}
