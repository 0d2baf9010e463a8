/*
 * Outbound endpoint taking data, two timestamps and a blocking flag.
 */
package com.draletro.adapter.xrtc.base.datachannel;

public interface DataSink<T> {
    void send(T data, long sendStartTime, long rtcTime, boolean needBlock);
}
