package com.draletro.play.api;

public class LightPlayView extends android.view.ViewGroup {
    public void cancelDragOnTouchListener() {}
    public void enableTouch(boolean a0) {}
    public int getHeight() { return (int) 0; }
    public android.view.SurfaceView getStreamView() { return null; }
    public int getWidth() { return (int) 0; }
    public void hideTipsView() {}
    public void inflate() {}
    public boolean isInZoom() { return false; }
    public boolean isInfoShow() { return false; }
    public void removeLpViews() {}
    public void setDragOnTouchListener() {}
    public void setOnChannelListener(com.controller.manager.GamePadManager a0) {}
    public void setupEventHandler(java.lang.Object a0) {}
    public void showInfo(boolean a0) {}
    public void showTipsView() {}
    public void updateFullScreenMode() {}
}
