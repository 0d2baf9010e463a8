/*
 * Bridges control-channel bytes in both directions: send logs outgoing data when control logging
 * is on and hands it to the attached DataReceiver, while onMessage logs incoming data, drops a
 * bare four-zero-byte packet and passes everything else to the ControlStreamer message handler.
 * Settings are captured once at construction, and controlLogEnabled is read on each call.
 */
package com.draletro.adapter.xrtc.base.datachannel;

import android.util.Log;

import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamSettings;
import com.draletro.core.utils.ByteFormatUtils;

public class DataChannel implements DataSink<byte[]>{

    private StreamSettings config;
    private DataReceiver<byte[]> receiver;

    private final static byte[] ZERO_HEADER = new byte[] {0, 0, 0, 0};

    /**
     * Compares lengths first, so only a four-byte array can match ZERO_HEADER, and {0,0,0,0,0}
     * fails on length alone. The loop visits every byte without stopping early, and a null array
     * throws NullPointerException.
     */
    private static boolean bytesEqual(byte[] bytes1, byte[] bytes2){
        if( bytes1.length != bytes2.length){
            return false;
        }else{
            boolean bool = true;
            for( int i = 0; i< bytes2.length; i++){
                if( bytes1[i] != bytes2[i]){
                    bool = false;
                }
            }
            return bool;
        }
    }

    public DataChannel(){
        config = DataCenter3.getInstance().getSettings();
    }

    public void setReceiver(DataReceiver<byte[]> receiver) {
        this.receiver = receiver;
    }

    @Override
    public void send(byte[] bytes, long sendStartTime, long rtcTime, boolean needBlock) {
        if( config.controlLogEnabled){
            Log.d("DataChannel", "send: " + ByteFormatUtils.format(bytes));
        }
        // With no receiver set, outgoing data is logged but discarded.
        if( receiver != null){
            receiver.receive(bytes, sendStartTime, rtcTime, needBlock);
        }
    }

    public boolean onMessage(byte[] bytes){
        if( config.controlLogEnabled){
            Log.d("DataChannel", "onMessage: " + ByteFormatUtils.format(bytes));
        }
        // 过滤全零包
        if (bytesEqual(bytes, ZERO_HEADER)) {
            return false;
        } else {
            ControlStreamer.getInstance().getMessageHandler().handleMessage(bytes, 0);
            return true;
        }
    }
}
