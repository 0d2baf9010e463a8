package com.draletro.core.manager.port_manager;

public class PortInfo {
    private java.lang.Object audioPortValue;
    private java.lang.Object auxiliaryPortValue;
    private java.lang.Object controlPortValue;
    private java.lang.Object downlinkPortValue;
    private java.lang.Object extraPortValue;
    private java.lang.Object inputPortValue;
    private java.lang.Object videoPortValue;
    public java.lang.Object getAudioPort() { return audioPortValue; }
    public java.lang.Object getAuxiliaryPort() { return auxiliaryPortValue; }
    public java.lang.Object getControlPort() { return controlPortValue; }
    public java.lang.Object getDownlinkPort() { return downlinkPortValue; }
    public java.lang.Object getExtraPort() { return extraPortValue; }
    public java.lang.Object getInputPort() { return inputPortValue; }
    public java.lang.Object getVideoPort() { return videoPortValue; }
}
