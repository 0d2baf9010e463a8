/*
 * Builds and parses messages with a 12-byte big-endian header: a 2-byte type, a 2-byte sequence
 * and an 8-byte millisecond timestamp, followed by the body. An ACK is the first 12 bytes of a
 * message with the type replaced, so it keeps the sequence and timestamp that parseMidFromACK
 * turns into an id. The static counter sSeq is shared by generateMid and generateWrapMessage,
 * which are synchronized on the class. It also checks whether a bridge service can be resolved and
 * formats bytes as hex for logs.
 */
package com.soldanor.message.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MessageUtils {

    private static final String TAG="Utils";

    private static final short SEQ_MIN=0x3fff;
    private static final short SEQ_MAX=Short.MAX_VALUE;
    private static final short TYPE_LS_LP=0x0001;
    private static final short TYPE_LP_LS=0x0002;
    private static final short TYPE_ACK=0x0003;

    /**
     * Incremented before each use, then reset to SEQ_MIN once it reaches SEQ_MAX, so the values
     * used run from 0x4000 to 0x7fff and never go negative.
     */
    private static short sSeq=SEQ_MIN;

    public static byte[] createACK(byte[] message) {
        // Arrays.copyOf pads with zeros when the message is shorter than 12 bytes and drops the
        // body when it is longer.
        byte[] ack=Arrays.copyOf(message,12);
        byte[] typeBytes=unsignedShortToByte2(TYPE_ACK);
        ack[0]=typeBytes[0];ack[1]=typeBytes[1];
        return ack;
    }
    public static synchronized String generateMid() {
        sSeq++;
        // Example: millis 255 and a sequence of 16384 give "ff16384", with the time in hex and the
        // sequence in decimal.
        String mid=Long.toHexString(System.currentTimeMillis())+sSeq;
        if(sSeq==SEQ_MAX)
        {
            sSeq=SEQ_MIN;
        }
        return mid;
    }

    /**
     * 型号(TYPE) 2字节 1:LS->LP 2:LP->LS 3:ACK
     * 序列号(SEQ) 2字节 自增，达到SEQ_MAX后回绕到SEQ_MIN
     * 时间戳(TS) 8字节 毫秒时间戳
     * 之后为消息体
     */
    public static synchronized byte[] generateWrapMessage(String message) {
        sSeq++;
        // Uses the platform default charset, the same one that parseWrapMessage decodes with; the
        // result is 12 + body.length bytes.
        byte[] body=message.getBytes();
        ByteBuffer buffer=ByteBuffer.allocate(2+2+8+body.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort(TYPE_LS_LP);//short (2bytes) 型号 TYPE

        buffer.putShort(sSeq);//序列号 SEQ
        buffer.putLong(System.currentTimeMillis());//long (8bytes) 时间戳 TS
        buffer.put(body);
        if(sSeq==SEQ_MAX)
        {
            sSeq=SEQ_MIN;
        }
        return buffer.array();
    }

    public static boolean isACK(byte[] message) {
        // The copy pads short arrays with zeros, so input under 2 bytes reads as type 0 instead of
        // throwing.
        ByteBuffer buffer=ByteBuffer.wrap(Arrays.copyOf(message,12));
        buffer.order(ByteOrder.BIG_ENDIAN);
        short type=buffer.getShort();
        return type==TYPE_ACK;
    }

    public static boolean isBridgeEnable(Context mContext){
        boolean ret=false;

        PackageManager packageManager=mContext.getPackageManager();
        Intent intent=new Intent();
        intent.setAction("com.vrviu.ls.bridge.BIND_CREATE");
        intent.setPackage("com.vrviu.ls.bridge");

        // Returns true only when a service in that package handles the action.
        ResolveInfo info=packageManager.resolveService(intent, PackageManager.GET_SERVICES);
        LogUtil.d(TAG,"info: "+info);
        if(info!=null){
            ret=true;
        }

        return ret;
    }

    public static String parseMidFromACK(byte[] message) {
        ByteBuffer buffer=ByteBuffer.wrap(message);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Needs at least 12 bytes, or getShort/getLong throw BufferUnderflowException. Example:
        // seq 0x4000 and ts 0xff give "4000-ff".
        short type=buffer.getShort();

        short seq=buffer.getShort();//序列号 SEQ
        long ts=buffer.getLong();//long (8bytes) 时间戳 TS
        String mid=Integer.toHexString(seq)+"-"+Long.toHexString(ts);
        return mid;
    }

    public static String[] parseWrapMessage(byte[] message) {
        String[] res=new String[2];
        ByteBuffer buffer=ByteBuffer.wrap(message);
        buffer.order(ByteOrder.BIG_ENDIAN);
        short type=buffer.getShort();

        short seq=buffer.getShort();//序列号 SEQ
        long ts=buffer.getLong();//long (8bytes) 时间戳 TS
        res[0]=Integer.toHexString(seq)+"-"+Long.toHexString(ts);

        // Whatever follows the 12-byte header is the body; res[0] holds the id and res[1] the
        // decoded text.
        byte[] data=new byte[message.length-12];
        buffer.get(data);
        String utf8Message=new String(data);
        res[1]=utf8Message;
        return res;
    }

    public static String toHexStringForLog(byte[] bytes) {
        StringBuilder hexbuilder=new StringBuilder();
        if(bytes!=null){
            for(int i=0;i<bytes.length;i++){
                // The & 0xff makes the byte unsigned, so -1 becomes "ff " and 5 is padded to "05
                // "; null input gives "".
                String temp=Integer.toHexString(bytes[i]&0xff)+" ";
                if(temp.length()==2){
                    temp="0"+temp;
                }
                hexbuilder.append(temp);
            }
        }
        String res=hexbuilder.toString();
        return res;
    }

    public static byte[] unsignedShortToByte2(short s) {
        byte[] array=new byte[2];
        // Splits the value high byte first, to match the buffer's BIG_ENDIAN order; 0x0003 becomes
        // {0x00, 0x03}.
        array[0]=(byte)((s>>8)&0xff);
        array[1]=(byte)(s&0xff);

        return array;
    }

}
