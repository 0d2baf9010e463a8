package com.draletro.player.network;

public class NetworkSession extends com.draletro.play.binding.video.VideoDecodeParams {
    public void changeResolution(int a0, int a1, int a2, com.draletro.play.api.OnChangeResolutionCallBack a3) {}
    public int getSessionId() { return (int) 0; }
    public boolean isConnected() { return false; }
    public java.lang.Object isPlaying() { return null; }
    public void pauseNetwork() {}
    public void requestStream(java.lang.String a0, int a1, com.draletro.play.api.OnStreamCallBack a2) {}
    public void resumeNetwork() {}
    public void sendCommand(java.lang.String a0, java.lang.String a1, com.draletro.play.api.OnResultCallBack a2) {}
    public void sendFile(java.lang.String a0, java.lang.String a1, com.draletro.play.api.OnFileDataCallBack a2) {}
    public void setCallBack(com.draletro.play.api.BaseCallBack a0) {}
    public void setNetworkCallBack(com.draletro.player.network.NetworkSession.NetworkCallBack a0) {}
    public void setRestartCallBack(com.draletro.play.api.OnRestartGameCallBack a0) {}
    public void setScreenshotCallBack(com.draletro.play.api.OnScreenshotCallBack a0) {}
    public boolean setStreamPaused(boolean a0) { return false; }
    public void setStreamSetting(int a0, int a1, com.draletro.play.api.OnSettingCallBack a2) {}
    public void startNetwork() {}
    public void stopNetwork() {}
    public void stopSession() {}
    public static class NetworkCallBack {
    }
}
