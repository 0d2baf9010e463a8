package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SurfaceTextureHelper {
    private int frameRotationValue;
    private android.graphics.SurfaceTexture surfaceTextureValue;
    public static io.welvilio.SurfaceTextureHelper create(java.lang.String a0, java.lang.Object a1) { return null; }
    public void dispose() {}
    public android.graphics.SurfaceTexture getSurfaceTexture() { return surfaceTextureValue; }
    public void setFrameRotation(int a0) { this.frameRotationValue = a0; }
    public void setTextureSize(int a0, int a1) {}
    public void startListening(io.welvilio.AndroidVideoDecoder a0) {}
    public void stopListening() {}
}
