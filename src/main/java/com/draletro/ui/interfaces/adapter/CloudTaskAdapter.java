package com.draletro.ui.interfaces.adapter;

public class CloudTaskAdapter implements com.draletro.ui.interfaces.ICloudTask {
    public void deny(java.lang.String[] a0) {}
    public void denyNoAsk(java.lang.String[] a0) {}
    public void grand(java.lang.String[] a0) {}
    public boolean onActivityResult(int a0, int a1, android.content.Intent a2) { return false; }
    public void onWork(android.os.Bundle a0) {}
    public boolean sendFileData(com.draletro.play.api.ActionType a0, java.lang.Object a1) { return false; }
}
