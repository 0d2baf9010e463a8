package com.draletro.play.api;

public interface OnCloudTaskListener {
    void onTaskReceive(int a0, android.os.Bundle a1);
}
