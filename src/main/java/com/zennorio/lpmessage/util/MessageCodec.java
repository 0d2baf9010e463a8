/*
 * Frames string messages as a 12-byte big-endian header (type, sequence, millisecond timestamp)
 * followed by the body bytes, and parses such frames back. The message id used to match acks is
 * the hex sequence and hex timestamp joined by a dash. An ack that copies the header therefore
 * yields the same id as its message. Also checks whether a specific service intent resolves on the
 * device.
 */
package com.zennorio.lpmessage.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MessageCodec {
    /**
     * |type    | 2 |
     * |seq     | 2 |
     * |timestamp | 8 |
     * |body      | x |
     */
    private static short messageSeq = 0;

    public static boolean isBridgeServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.vrviu.ls.bridge.BIND_CREATE");
        intent.setPackage("com.vrviu.ls.bridge");
        // Returns true only when the package manager resolves a service for the fixed action and
        // package.
        ResolveInfo info = packageManager.resolveService(intent, PackageManager.GET_SERVICES);
        LogUtil2.log("Utils", "info: " +info);

        return info != null;
    }

    static final short TYPE_BINARY = 0x0001;
    static final short TYPE_STRING = 0x0002;
    private static short TYPE_ACK =0x0003;


    public static boolean isAckType(short type){
        return type == TYPE_ACK;
    }

    public static synchronized byte [] encode(String message){
        messageSeq++;

        // Uses the platform default charset, the same one new String(body) uses in decode.
        byte[] body = message.getBytes();
        byte[] data = new byte[Short.BYTES + Short.BYTES + Long.BYTES + body.length];
        ByteBuffer bb = ByteBuffer.allocate(data.length);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putShort(TYPE_STRING);
        bb.putShort(messageSeq);
        bb.putLong(System.currentTimeMillis());
        bb.put(body);
        // The wrap check runs after the value is written, so 0x3FFF is used once and the next call
        // writes 1.
        if(messageSeq == 0x3FFF){
            messageSeq = 0;
        }
        return bb.array();
    }

    public static byte [] buildAck(byte [] header){

        // The header of the ACK byte is the same as the original message
        // Simply change the type to ACK
        int headerLen = Short.BYTES + Short.BYTES + Long.BYTES;
        // Input shorter than the header yields an empty array rather than an exception.
        if(header.length < headerLen){
            return new byte[0];
        }
        byte[] ack =  Arrays.copyOf(header, headerLen);
        byte[] typeBytes = toBytes(TYPE_ACK);
        ack[0] = typeBytes[0];
        ack[1] = typeBytes[1];

        return ack;
    }

    public static short getMessageType(byte [] data){
        int headerLen = Short.BYTES + Short.BYTES + Long.BYTES;
        // Returns 0 for short input, a type that isValidType rejects.
        if(data.length < headerLen){
            return 0;
        }
        byte[] header = Arrays.copyOf(data, headerLen);
        ByteBuffer bb = ByteBuffer.wrap(header);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getShort();
    }

    public static boolean isValidType(short type){
        if(type == TYPE_BINARY || type == TYPE_STRING || type == TYPE_ACK){
            return true;
        }else{
            return false;
        }

    }



    /**
     * Needs at least 12 bytes, or the ByteBuffer reads throw BufferUnderflowException; callers
     * check the type first.
     */
    public static String getMessageId(byte [] data){
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.BIG_ENDIAN);
        short type = bb.getShort();
        short seq = bb.getShort();
        long ts = bb.getLong();
        // Example: seq 26 gives "1a-" followed by the hex timestamp. Sequences from encode stay at
        // or below 0x3FFF, so they print without sign extension.
        return Integer.toHexString(seq) + "-" + Long.toHexString(ts);
    }



    public static byte[] toBytes(short ivalue) {
        byte[] data = new byte[2];
        // Big-endian order, matching the header: 0x0003 becomes {0x00, 0x03}.
        data[0] = (byte)((ivalue  >> 8) & 0xff);
        data[1] = (byte)(ivalue & 0xff);

        return data;
    }


    public static String [] decode(byte[] data){
        int headerLen = Short.BYTES + Short.BYTES + Long.BYTES;
        // Returns null for data shorter than the header, and callers must handle that.
        if(data.length < headerLen){
            return null;
        }
        String[] messages = new String[2];
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.BIG_ENDIAN);
        // The type is read only to move past it; decode does not check it.
        short type = bb.getShort();
        short seq = bb.getShort();
        long ts = bb.getLong();
        messages[0] = Integer.toHexString(seq) + "-" + Long.toHexString(ts);
        byte[] body = new byte[data.length - headerLen];
        bb.get(body);
        messages[1] = new String(body);
        return messages;
    }





}
