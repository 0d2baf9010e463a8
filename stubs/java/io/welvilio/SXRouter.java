package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SXRouter {
    public SXRouter() {}
    public SXRouter(java.lang.String a0, boolean a1) {}
    private boolean speakerMuteValue;
    public java.lang.String AddRemoteIceCandidate(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3) { return null; }
    public java.lang.String AddRemoteSdp(java.lang.String a0, java.lang.String a1, java.lang.String a2) { return null; }
    public void callOrAnswer(io.welvilio.XRTCConfigure a0, java.lang.Object a1, java.lang.Object a2, io.welvilio.EndpointObserver a3) {}
    public java.lang.Object callOrAnswer(io.welvilio.XRTCConfigure a0, java.lang.String a1, java.lang.String a2, io.welvilio.EndpointObserver a3) { return null; }
    public void deleteEndpoint(java.lang.String a0) {}
    public java.lang.String deliverData(java.lang.String a0, java.lang.String a1, java.nio.ByteBuffer a2, long a3, long a4) { return null; }
    public void dispose() {}
    public static void notifyDecodedFrame(java.lang.String a0, io.welvilio.VideoFrameTiming a1, boolean a2) {}
    public void notifyEnablePlot(java.lang.String a0, boolean a1) {}
    public void requestKeyframe(java.lang.String a0) {}
    public java.lang.String sendAudioPcmData(java.lang.String a0, java.nio.ByteBuffer a1, int a2, int a3, int a4) { return null; }
    public void setSpeakerMute(boolean a0) { this.speakerMuteValue = a0; }
}
