/*
 * Holds one port per LS channel. PortInfoFactory writes the values into the package-private
 * fields, and everything else reads them through the getters.
 */
package com.draletro.core.manager.port_manager;

/** Ports of the LS channels; 0 means "use the default". */
public class PortInfo {
    /**
     * Package-private so that only code in this package can set ports.
     */
    int controlPort;
    int videoPort;
    int audioPort;
    int inputPort;
    int downlinkPort;
    int auxiliaryPort;
    int extraPort;

    public int getControlPort() { return controlPort; }
    public int getVideoPort() { return videoPort; }
    public int getAudioPort() { return audioPort; }
    public int getInputPort() { return inputPort; }
    public int getDownlinkPort() { return downlinkPort; }
    public int getAuxiliaryPort() { return auxiliaryPort; }
    public int getExtraPort() { return extraPort; }
}
