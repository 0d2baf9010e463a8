package com.draletro.core.controlstreamer.eventbean;

/** Result of a virtual-pad add (cmd 17) or free (cmd 18) from the control stream, posted on EventBus. */
public class VpadResultEvent {
    public final int cmd;
    public final int retCode;
    public final byte vpadId;

    public VpadResultEvent(int cmd, int retCode, byte vpadId) {
        this.cmd = cmd;
        this.retCode = retCode;
        this.vpadId = vpadId;
    }

    public VpadResultEvent(int cmd, int retCode) {
        this(cmd, retCode, (byte) -1);
    }
}
