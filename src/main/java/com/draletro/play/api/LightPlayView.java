package com.draletro.play.api;

public class LightPlayView extends android.view.ViewGroup {
    private int heightValue;
    private boolean inZoomValue;
    private boolean infoShowValue;
    private com.controller.manager.GamePadManager onChannelListenerValue;
    private android.view.SurfaceView streamViewValue;
    private int widthValue;
    private java.lang.Object upEventHandlerValue;
    public void cancelDragOnTouchListener() {}
    public void enableTouch(boolean a0) {}
    public int getHeight() { return heightValue; }
    public android.view.SurfaceView getStreamView() { return streamViewValue; }
    public int getWidth() { return widthValue; }
    public void hideTipsView() {}
    public void inflate() {}
    public boolean isInZoom() { return inZoomValue; }
    public boolean isInfoShow() { return infoShowValue; }
    public void removeLpViews() {}
    public void setDragOnTouchListener() {}
    public void setOnChannelListener(com.controller.manager.GamePadManager a0) { this.onChannelListenerValue = a0; }
    public void setupEventHandler(java.lang.Object a0) { this.upEventHandlerValue = a0; }
    public void showInfo(boolean a0) {}
    public void showTipsView() {}
    public void updateFullScreenMode() {}
}
