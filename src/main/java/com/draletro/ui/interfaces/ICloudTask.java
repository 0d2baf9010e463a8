package com.draletro.ui.interfaces;

public interface ICloudTask {
    void onWork(android.os.Bundle a0);
    void with(android.app.Activity a0);
}
