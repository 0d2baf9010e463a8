package com.controller.manager;

public class TouchCaptureView extends android.view.View {
    public TouchCaptureView(android.content.Context a0) { super(a0); }
}
