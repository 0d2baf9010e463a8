package com.draletro.player.network;

public class NetworkSession extends com.draletro.play.binding.video.VideoDecodeParams {
    private com.draletro.play.api.BaseCallBack callBackValue;
    private boolean connectedValue;
    private com.draletro.player.network.NetworkSession.NetworkCallBack networkCallBackValue;
    private java.lang.Object playingValue;
    private com.draletro.play.api.OnRestartGameCallBack restartCallBackValue;
    private com.draletro.play.api.OnScreenshotCallBack screenshotCallBackValue;
    private java.lang.String sessionIdValue;
    public void changeResolution(int a0, int a1, int a2, com.draletro.play.api.OnChangeResolutionCallBack a3) {}
    public java.lang.String getSessionId() { return sessionIdValue; }
    public boolean isConnected() { return connectedValue; }
    public java.lang.Object isPlaying() { return playingValue; }
    public void pauseNetwork() {}
    public void requestStream(java.lang.String a0, int a1, com.draletro.play.api.OnStreamCallBack a2) {}
    public void resumeNetwork() {}
    public void sendCommand(java.lang.String a0, java.lang.String a1, com.draletro.play.api.OnResultCallBack a2) {}
    public void sendFile(java.lang.String a0, java.lang.String a1, com.draletro.play.api.OnFileDataCallBack a2) {}
    public void setCallBack(com.draletro.play.api.BaseCallBack a0) { this.callBackValue = a0; }
    public void setNetworkCallBack(com.draletro.player.network.NetworkSession.NetworkCallBack a0) { this.networkCallBackValue = a0; }
    public void setRestartCallBack(com.draletro.play.api.OnRestartGameCallBack a0) { this.restartCallBackValue = a0; }
    public void setScreenshotCallBack(com.draletro.play.api.OnScreenshotCallBack a0) { this.screenshotCallBackValue = a0; }
    public boolean setStreamPaused(boolean a0) { return false; }
    public void setStreamSetting(int a0, int a1, com.draletro.play.api.OnSettingCallBack a2) {}
    public void startNetwork() {}
    public void stopNetwork() {}
    public void stopSession() {}
    public static class NetworkCallBack {
    }
}
