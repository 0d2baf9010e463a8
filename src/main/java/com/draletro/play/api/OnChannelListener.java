package com.draletro.play.api;

/** Events of the play view for the on-screen controls (GamePadManager implements it). */
public interface OnChannelListener {
    void showTouchLayout();

    void setPivot(float x, float y);

    void setScale(float scale);

    void layout(int l, int t, int r, int b);

    void refreshTouchLayout(int width, int height);

    void onFullScreen(boolean fullScreen);

    void onDeviceInput();

    void onDeviceAllRemove();

    void releaseControlSuccess();

    void allocateControlSuccess();

    void showOrHideTvKeyBoard();

    void notifyLayoutChanged(boolean isPortrait);
}
