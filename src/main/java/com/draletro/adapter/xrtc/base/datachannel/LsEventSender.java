/*
 * Turns mouse, touch, keyboard, gamepad and generic data input into control packets and pushes
 * them to one replaceable DataSink through a process-wide singleton. Each builder-based method
 * logs the call, reads the RTC clock in milliseconds before and after ControlPacketBuilder
 * assembles the packet, and forwards the packet and both times to the sink. setSink must run
 * before input is sent; until then, or after clearSink, packets are built and dropped. sendRaw
 * skips both building and timing.
 */
package com.draletro.adapter.xrtc.base.datachannel;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;

import io.welvilio.TimestampAligner;

public class LsEventSender {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object from
     * any thread.
     */
    private static  volatile LsEventSender instance;

    private DataSink<byte[]> sink;

    private LsEventSender() {}

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two racing threads from both constructing one.
     */
    public static  LsEventSender getInstance(){
        if( instance == null){
            synchronized (LsEventSender.class){
                if( instance == null){
                    instance = new LsEventSender();
                }
            }
        }
        return instance;
    }

    private static void log(String msg){
        VIULogger.water(VIULogger.DEBUG, "LsEventSender", msg);
    }

    public void sendMouseScroll(byte high4integer){
        log("sendMouseScroll");
        // Integer division by 1,000,000 converts nanoseconds to milliseconds and truncates, so
        // 5,000,999,999 ns becomes 5000 ms. The second reading, taken after the build, is passed
        // as the render time, so the gap between them covers packet assembly.
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildMouseScrollPacket(high4integer);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;

        if( sink != null){
            // Input events are always sent with the blocking flag set; only sendDataPacket and
            // sendRaw let the caller choose it.
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void sendMouseButtonEvent(byte event, byte buttons){
        log("sendMouseButtonEvent event="+event+",button="+buttons);
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildMouseButtonPacket(event, buttons);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void sendMousePositionUp(byte touchType, byte pointerType, byte pointerIndex,
                                    byte eventFlags, short x, short y) {
         log("sendMousePositionUp");
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildMousePositionPacket(touchType, pointerType, pointerIndex, eventFlags, x, y);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        log("sendTouchEvent action: "+action +", x: "+x+", y:"+y);
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        // Touch mode 1 selects the integer-coordinate packet; any other mode sends the float
        // packet with x and y widened, so 120 becomes 120.0f.
        byte[] packet = (DataCenter3.getInstance().getControl().getTouchMode() == 1) ? ControlPacketBuilder.buildTouchPacket(action, pointerId, touchDown, x, y) :
                ControlPacketBuilder.buildFloatTouchPacket(action, pointerId, touchDown, (float) x, (float) y);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void setSink(DataSink<byte[]> sink){
        this.sink = sink;
    }

    public void sendKeyboardInput(short keyMap, byte touchType, byte modifiers) {
        log("sendKeyboardInput");
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildKeyboardPacket(keyMap, touchType, modifiers);

        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void sendMouseMove(short destDeltaX, short destDeltaY, byte xyType) {
        log("sendMouseMove x="+destDeltaX+",y="+destDeltaY+",xyType="+xyType);
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildMouseMovePacket(destDeltaX, destDeltaY, xyType);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask,
                                         short buttonFlags, byte leftTrigger, byte rightTrigger,
                                         short leftStickX, short leftStickY,
                                         short rightStickX, short rightStickY) {
        log("sendMultiControllerInput");
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        byte[] packet = ControlPacketBuilder.buildControllerPacket(controllerNumber, activeGamepadMask,
                buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, true);
        }
    }

    /**
     * Sends the bytes as given, without ControlPacketBuilder framing, and passes -1 for both
     * timestamps because no clock reading is taken; reliable becomes the sink's blocking flag.
     */
    public void sendRaw(byte[] data, int need, boolean reliable){
        if( sink != null){
            sink.send(data, -1, -1, reliable);
        }
    }

    public void sendDataPacket(byte[] data, boolean needBlock){
        long startTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        // Wraps the caller's payload in a data packet; unlike the input methods, nothing is logged
        // here.
        byte[] packet = ControlPacketBuilder.buildDataPacket(data);
        long renderTime = TimestampAligner.getRtcTimeNanos()/ 1000000;
        if( sink != null){
            sink.send(packet, startTime, renderTime, needBlock);
        }
    }

    /**
     * Detaches the sink; setSink can attach a new one later.
     */
    public void clearSink(){
        this.sink = null;
    }
}
