package com.draletro.core.manager.port_manager;

public class PortInfo {
    public java.lang.Object getAudioPort() { return null; }
    public java.lang.Object getAuxiliaryPort() { return null; }
    public java.lang.Object getControlPort() { return null; }
    public java.lang.Object getDownlinkPort() { return null; }
    public java.lang.Object getExtraPort() { return null; }
    public java.lang.Object getInputPort() { return null; }
    public java.lang.Object getVideoPort() { return null; }
}
