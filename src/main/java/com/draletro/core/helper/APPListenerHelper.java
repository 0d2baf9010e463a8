package com.draletro.core.helper;

public class APPListenerHelper {
    public void addOnCloudTaskListener(com.draletro.play.api.OnCloudTaskListener a0) {}
    public void addOnFrameRenderedListener(com.draletro.play.api.OnFrameRenderedListener a0) {}
    public void addOnGameDataListener(com.draletro.play.api.OnGameDataListener a0) {}
    public void addOnGamePadDataListener(com.draletro.play.api.OnGamePadDataListener a0) {}
    public void addOnInputControllerListener(com.draletro.play.api.OnInputControllerListener a0) {}
    public void addOnOnCatonListener(com.draletro.play.api.OnCatonListener a0) {}
    public void addOnOnFrameInfoListener(com.draletro.play.api.OnFrameInfoListener a0) {}
    public void addOnPermissionListener(com.draletro.play.api.OnPermissionListener a0) {}
    public void addOnPlayErrorListener(com.draletro.play.api.OnPlayErrorListener a0) {}
    public void addOnPlayNetStatusListener(com.draletro.play.api.OnPlayNetStatusListener a0) {}
    public void addOnPlayPreparedListener(com.draletro.play.api.OnPlayPreparedListener a0) {}
    public void addOnPlayReleasedListener(com.draletro.play.api.OnPlayReleasedListener a0) {}
    public void addOnPlayStatusExListener(com.draletro.play.api.OnPlayStatusExListener a0) {}
    public void addOnPlayStatusListener(com.draletro.play.api.OnPlayStatusListener a0) {}
    public void addOnPlayStreamParamsListener(com.draletro.play.api.OnPlayStreamParamsListener a0) {}
    public void addOnStatsReportListener(com.draletro.play.api.OnStatsReportListener a0) {}
    public void addOnVibrateListener(com.draletro.play.api.OnVibrateDataListener a0) {}
    public void dispatchBEForwardMessage(int a0) {}
    public boolean dispatchFileTransferAction(int a0, java.io.InputStream a1) { return false; }
    public boolean dispatchFileTransferAction(int a0, java.lang.Object a1) { return false; }
    public boolean dispatchFileTransferAction(int a0, java.lang.String a1) { return false; }
    public void dispatchFileTransferAction(int a0, java.lang.String[] a1) {}
    public void dispatchFrameRendered(int a0, long a1) {}
    public void dispatchGameDataListener(byte[] a0) {}
    public void dispatchOnGamePadDataListener(java.lang.String a0) {}
    public void dispatchOnInputControllerListener(com.draletro.adapter.xrtc.base.VRTCRenderView a0, int a1, android.view.KeyEvent a2) {}
    public void dispatchOnInputControllerListener(com.draletro.play.ui.StreamView a0, int a1, android.view.KeyEvent a2) {}
    public java.lang.Object dispatchOnInputControllerListener(java.lang.Object a0, int a1, android.view.MotionEvent a2) { return null; }
    public void dispatchOnPlayPreparedListener() {}
    public void dispatchOnPlayStatusListener(int a0, byte a1, int a2, int a3, java.lang.String a4) {}
    public void dispatchOnPlayStatusListener(int a0, int a1, byte a2, int a3, java.lang.String a4) {}
    public void dispatchOnPlayStatusListener(int a0, int a1, int a2, int a3, java.lang.String a4) {}
    public java.lang.Object dispatchOnPlayStatusListener(int a0, java.lang.Object a1, java.lang.Object a2, int a3, java.lang.String a4) { return null; }
    public java.lang.Object dispatchOnPlayStatusListener(int a0, short a1, int a2, int a3, java.lang.String a4) { return null; }
    public void dispatchOnPlayStreamParamsListener(java.lang.String a0) {}
    public void dispatchOnVibrateDataListener(java.lang.String a0) {}
    public void dispatchStatsReport(java.lang.String a0) {}
    public static com.draletro.core.helper.APPListenerHelper getInstance() { return null; }
    public com.draletro.play.api.OnAudioDataListener getOnAudioDataListener() { return null; }
    public java.lang.Object getOnChannelListener() { return null; }
    public com.draletro.play.api.OnPlayStreamDataListener getStreamDataListener() { return null; }
    public static void releaseInstance() {}
    public void setFileTransferAction(com.draletro.play.api.FileTransferAction a0) {}
    public void setOnAudioDataListener(com.draletro.play.api.OnAudioDataListener a0) {}
    public void setOnGenericMotionListener(java.lang.Object a0) {}
    public void setOnStreamDataListener(com.draletro.play.api.OnPlayStreamDataListener a0) {}
}
