package com.controller.manager;

public class TouchCaptureView extends android.view.View {
    public TouchCaptureView() {}
    public TouchCaptureView(android.content.Context a0) {}
}
