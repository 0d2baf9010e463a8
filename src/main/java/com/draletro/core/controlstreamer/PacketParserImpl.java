/*
 * Decodes binary packets from the control stream and routes each one to session state, listeners,
 * device helpers or reply packets. parsePacket first offers the raw bytes to tryHandleGameData.
 * Otherwise it reads an 8-byte header of head type, payload size and packet type, each passed
 * through ByteFormatUtils.swapBytes after a big-endian read, and branches on head type and then
 * packet type. Each case reads its own body fields. Work that touches views, the clipboard,
 * sensors, location or reflective input calls is posted to the main thread; the rest runs on the
 * caller's thread under the method's lock. The input target looked up by an input-show packet is
 * kept in a field for the later dismiss packet, and render, rotation, end-of-stream and plot
 * notifications reach a listener only after setCallback.
 */
package com.draletro.core.controlstreamer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.SDKManager;
import com.draletro.core.capture.CameraCaptureManager;
import com.draletro.core.common.log.LogUtils2;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.eventbean.VpadResultEvent;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.datareport.qualityReport.helper.RttSender;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.helper.RttEstimator;
import com.draletro.core.helper.SensorHelper;
import com.draletro.core.inner.LocationManager;
import com.draletro.core.inner.RemoteTaskHandle;
import com.draletro.core.record.AudioRecordHelper;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.core.utils.ByteFormatUtils;
import com.draletro.play.api.OnLocationListener;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.play.binding.input.InputBinding;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse stream packets.
 */
public class PacketParserImpl implements PacketParser {
    /**
     * Listener for plot, render, rotation and end-of-stream events. It is null until setCallback
     * is called, and every use checks for null, so until then those packets are only logged or
     * stored.
     */
    private PlotEnableListener callback;
    /**
     * Input target fetched by the most recent input-show packet (type 32) and read later by the
     * posted runnables of both show and dismiss. It stays null, which makes those calls do
     * nothing, if no show packet was handled or the lookup returned null.
     */
    private Object inputTarget;
    /**
     * Reused for every vibration packet. The same three keys are overwritten each time, so its
     * text reflects only the latest packet.
     */
    private JSONObject vibrateJson = new JSONObject();
    /**
     * Latest decoded list for each stat command. Each packet of that command replaces the list
     * with a new one rather than appending to it.
     */
    private List<Integer> sendFpsList;
    private List<Integer> renderFpsList;
    private List<Integer> sendBitrateList;

    /**
     * Reads one signed value vType bytes wide, in the buffer's big-endian order, and widens it to
     * int. A byte 0xFF gives -1, an 8-byte value keeps only the low 32 bits left by the cast, and
     * any width other than 1, 2, 4 or 8 falls back to reading a single byte.
     */
    private int readIntByWidth(byte vType, ByteBuffer byteBuffer) {
        int vNumber;
        switch (vType) {
            case 1:
                vNumber = byteBuffer.get();
                break;
            case 2:
                vNumber = byteBuffer.getShort();
                break;
            case 4:
                vNumber = byteBuffer.getInt();
                break;
            case 8:
                vNumber = (int) byteBuffer.getLong();
                break;
            default:
                vNumber = byteBuffer.get();
                break;
        }
        return vNumber;
    }

    /**
     * Fills the one array of the packet that matches vType with vNumber values and leaves the
     * others untouched. Nothing is read unless vNumber is positive and vNumber times vType bytes
     * remain; for example, vType 4 with vNumber 3 needs 12 bytes. A width outside 1, 2, 4 and 8
     * can pass the check but fills no array, and a null packet is ignored.
     */
    private void readStatValues(ControlStreamPacket ctlStmPacket, ByteBuffer byteBuffer) {
        if (ctlStmPacket == null) {
            return;
        }

        int idx;
        if (ctlStmPacket.vNumber > 0
                && (long) ctlStmPacket.vNumber * ctlStmPacket.vType <= byteBuffer.remaining()) {
            switch (ctlStmPacket.vType) {
                case 1:
                    ctlStmPacket.byteValues = new byte[ctlStmPacket.vNumber];
                    for (idx = 0; idx < ctlStmPacket.vNumber; idx++) {
                        ctlStmPacket.byteValues[idx] = byteBuffer.get();
                    }
                    break;
                case 2:
                    ctlStmPacket.shortValues = new short[ctlStmPacket.vNumber];
                    for (idx = 0; idx < ctlStmPacket.vNumber; idx++) {
                        ctlStmPacket.shortValues[idx] = byteBuffer.getShort();
                    }
                    break;
                case 4:
                    ctlStmPacket.intValues = new int[ctlStmPacket.vNumber];
                    for (idx = 0; idx < ctlStmPacket.vNumber; idx++) {
                        ctlStmPacket.intValues[idx] = byteBuffer.getInt();
                    }
                    break;
                case 8:
                    ctlStmPacket.longValues = new long[ctlStmPacket.vNumber];
                    for (idx = 0; idx < ctlStmPacket.vNumber; idx++) {
                        ctlStmPacket.longValues[idx] = byteBuffer.getLong();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handle game data packet.
     *
     * @param packetData packet data
     * @return true if the packet was game data
     */
    private boolean tryHandleGameData(byte[] packetData) {
        // Returns false instead of throwing. A packet too short for these reads fails inside the
        // try and becomes false, and parsePacket then parses the same bytes itself from the start.
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(packetData);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            // The header is head type and payload size as swapped shorts, then a swapped total
            // length. Only head type 518 followed by a raw big-endian type word of 49 counts as
            // game data.
            short head_type = ByteFormatUtils.swapBytes(byteBuffer.getShort());
            if (head_type == 518) {
                ByteFormatUtils.swapBytes(byteBuffer.getShort());
                int gameDataLength = ByteFormatUtils.swapBytes(byteBuffer.getInt());
                if (byteBuffer.getInt() == 49) {
                    // The length includes the 4-byte type word just read, so a length of 20 leaves
                    // 16 data bytes. A negative result, or one larger than the bytes left, rejects
                    // the packet.
                    gameDataLength -= 4;
                    if (gameDataLength < 0 || gameDataLength > byteBuffer.remaining()) {
                        return false;
                    }
                    final byte[] gameData = new byte[gameDataLength];
                    byteBuffer.get(gameData);
                    // The data is copied into its own array before the post, so the listener on
                    // the main thread gets a separate array from packetData.
                    AppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            APPListenerHelper.getInstance().dispatchGameDataListener(gameData);
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Replaces the listener used for later packets; passing null turns the callbacks off again.
     */
    void setCallback(PlotEnableListener callback) {
        this.callback = callback;
    }

    /**
     * Entry point for one received packet. It is synchronized, so packets handed to this instance
     * are decoded one at a time and the shared fields are not written concurrently. length plays
     * no part in decoding; only the RTT branch passes it on. Reads assume the array holds every
     * field a case consumes, and a short packet raises BufferUnderflowException, which is not
     * caught here. Head types other than 2049, 518, 1538, 1537 and 528 are ignored once the header
     * is read.
     */
    @Override
    public synchronized void parsePacket(byte[] packetData, int length) {
        if (tryHandleGameData(packetData)) {
            return;
        }
        // A fresh buffer is wrapped because tryHandleGameData used its own, so parsing here starts
        // again at offset 0.
        ByteBuffer byteBuffer = ByteBuffer.wrap(packetData);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Payload size counts the 4-byte packet type plus the body. Type 75 therefore requires
        // exactly 5 for its one flag byte, and the clipboard text length is payload size minus 4.
        short head_type = ByteFormatUtils.swapBytes(byteBuffer.getShort());

        short payloadSize = ByteFormatUtils.swapBytes(byteBuffer.getShort());
        int packetType = ByteFormatUtils.swapBytes(byteBuffer.getInt());

        // The hex dump and header strings are built only when level 3 logging is on, which avoids
        // their cost otherwise.
        if (VIULogger.willProcessWater(3)) {
            VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", ByteFormatUtils.toHex(packetData));
            VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "Head.Type=" + head_type + ", payloadSize1=" + payloadSize);
            VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "packetType=" + packetType);
        }
        // control packets
        if (head_type == 2049) {
            switch (packetType) {
                // Codec switch. Byte 1 means H264 and 2 means H265, and the log names any value
                // other than 1 H265. The stored encode format is the byte minus one, so 1 becomes
                // 0 and 2 becomes 1.
                case 46: {
                    byte codecType = byteBuffer.get();
                    VIULogger.water(VIULogger.INFO, "PacketParserImpl", "receive encode format change: " + (codecType == 1 ? "H264" : "H265"));
                    // The session's H265 flag follows the packet only for stream protocol 1. The
                    // encode format and the bridge notification are updated for every protocol.
                    if (RtcConfig.getStreamProtocol() == 1) {
                        DataCenter3.getInstance().getSession().setH265(codecType == 2);
                    }
                    DataCenter3.getInstance().getSession().setEncodeFormat(codecType - 1);
                    ConnectionBridge bridge = AdapterRegistry.getBridge();
                    if (bridge != null) {
                        bridge.onEncodeFormatChanged(codecType == 2);
                    }
                }
                break;

                case 42: {
                    // 进入或退出特殊模式 0：退出，1：进入
                    VIULogger.water(VIULogger.INFO, "PacketParserImpl", "receive special mode flag");
                    // Any value other than 1, not only 0, leaves special mode.
                    byte modeFlag = byteBuffer.get();
                    DataCenter3.getInstance().getSession().setSpecialMode(modeFlag == 1);
                    break;
                }

                case 62: {
                    // The rest of the body is handed over unread, so parseVqInfo consumes from
                    // just past the 8-byte header.
                    DataCenter3.getInstance().getStreamData().parseVqInfo(byteBuffer);
                    break;
                }

                case 43: {
                    // The single body byte goes into the report as its first numeric argument.
                    byte type = byteBuffer.get();
                    AppReporter.getInstance().report(AppReportCode.CODE_ESTIMATE_LEVEL, "返回合适的码率档位", type, 0, "", 0L);
                    break;
                }

                case 53: {
                    // Remote task. The first body byte is the mode, and every byte after it is
                    // decoded with the platform default charset rather than UTF-8. The task is
                    // dispatched with -1 as its third argument.
                    byte mode = byteBuffer.get();
                    int remaining = byteBuffer.remaining();
                    byte[] bytes = new byte[remaining];
                    byteBuffer.get(bytes);
                    String text = new String(bytes, Charset.defaultCharset());
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "RemoteTask mode=" + mode + ", remaining=" + remaining + ", Bytes=" + ByteFormatUtils.toHex(bytes) + "text=" + text);
                    RemoteTaskHandle.dispatch(mode, text, -1);
                }
                break;

                case 54: {
                    // No body is read; this type always dispatches mode 3 with empty text and 0.
                    RemoteTaskHandle.dispatch((byte) 3, "", 0);
                }
                break;

                case 55: {
                    // The single result byte is passed through unchanged as the second argument of
                    // status 2610.
                    byte switchResult = byteBuffer.get();
                    APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2610, switchResult, 0, 0, "切换成功");
                }
                break;

                case 52: {
                    // Microphone byte: 1 starts recording and any other value stops it. An
                    // optional next byte controls the camera: a positive value starts capture and
                    // a value of zero or below stops it.
                    byte micEnable = byteBuffer.get();
                    VIULogger.water(VIULogger.WATER, "PacketParserImpl", "receive mic flag " + micEnable);
                    if (micEnable == 1) {
                        AudioRecordHelper.getInstance().startRecord(false);
                    } else {
                        AudioRecordHelper.getInstance().stopRecord();
                    }
                    if (byteBuffer.remaining() > 0) {
                        byte video_state = byteBuffer.get();
                        if (video_state > 0) {
                            CameraCaptureManager.RequestParams params = new CameraCaptureManager.RequestParams();
                            // Width, height and bitrate are three swapped shorts followed by a
                            // one-byte fps, 7 bytes in all. With fewer bytes, capture still starts
                            // but with default RequestParams and no facing type set.
                            if (byteBuffer.remaining() >= 7) {
                                params.width = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                                params.height = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                                params.bitrate = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                                params.fps = byteBuffer.get();
                                params.facingType = video_state;
                            }
                            CameraCaptureManager.getInstance().startCapture(params);
                        } else {
                            CameraCaptureManager.getInstance().stopCaptureAsync();
                        }
                    }
                    break;
                }
                case 50: {
                    // For example, a payloadSize of 9 gives 5 bytes of UTF-8 text. A payload of 4
                    // or less, or a length beyond the received bytes, is logged and dropped.
                    int stringDataLength = payloadSize - 4;
                    if (stringDataLength > 0 && stringDataLength <= byteBuffer.remaining()) {
                        byte[] buf = new byte[stringDataLength];
                        byteBuffer.get(buf, 0, stringDataLength);
                        String receiveMsg = new String(buf, Charset.forName("UTF-8"));
                        VIULogger.water(VIULogger.INFO, "PacketParserImpl", "receive clipboard msg " + receiveMsg);
                        // Listeners get the text first, on this thread. The clipboard write is
                        // posted to the main thread, and any exception there is caught and logged
                        // so it never reaches the parser.
                        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2097, 0, 0, 0, receiveMsg);
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (DataCenter3.getInstance().getControl().appContext != null) {
                                        ClipboardManager clipboard = (ClipboardManager) DataCenter3.getInstance().getControl().appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (clipboard != null) {
                                            ClipData clip = ClipData.newPlainText("Label", receiveMsg);
                                            clipboard.setPrimaryClip(clip);
                                        } else {
                                            VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "ClipboardManager error receive msg " + receiveMsg);
                                        }
                                    } else {
                                        VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "appContext error receive msg " + receiveMsg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "setPrimaryClip error receive msg " + receiveMsg);
                                }
                            }
                        });
                    } else {
                        VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "PACKET_TYPE_CLIPBOARD Error stringDataLength=" + stringDataLength);
                    }
                }
                break;
                case 51: {
                    // Number of permission bytes that follow, read as a signed byte, so values of
                    // 0x80 and above give a negative count and skip the loop. A count larger than
                    // the bytes present stops reading once the buffer is empty.
                    int gpsSendTimes = byteBuffer.get();
                    for (int i = 0; i < gpsSendTimes; i++) {
                        if (byteBuffer.remaining() > 0) {
                            byte gps_permission = byteBuffer.get();
                            // Each byte equal to 4 starts its own location request, so two such
                            // bytes lead to two location packets.
                            if (gps_permission == 4) {
                                VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "LS Request GPS");
                                AppExecutors.mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        LocationManager.getInstance().requestLocation(new OnLocationListener() {
                                            @Override
                                            public void onLocated(float latitude, float longitude, float accuracy) {
                                                // The reply is built with longitude before latitude,
                                                // the reverse of the callback's order. onError does
                                                // nothing, so no packet is sent when location fails.
                                                byte[] locateInfo = ControlPacketBuilder.buildLocationPacket(longitude, latitude, accuracy);
                                                VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "SEND LocateInfo: " + ByteFormatUtils.toHex(locateInfo));
                                                PlayerControl.getInstance().getControlSender().send(locateInfo);
                                            }

                                            @Override
                                            public void onError(ErrorType errorType) {

                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case 64: {
                    // Sensor control. State 2 registers a listener, 3 unregisters it, and any
                    // other state only logs. A packet that ends after the type byte does nothing
                    // more.
                    byte sensorType = byteBuffer.get();
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "Sensor type: " + sensorType);
                    if (byteBuffer.remaining() <= 0) {
                        break;
                    }
                    byte sensorState = byteBuffer.get();
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "Sensor status: " + sensorState);
                    if (sensorState != 2) {
                        if (sensorState == 3) {
                            AppExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    int sensorType0;
                                    // Types 1 and 2 map to themselves and every other type maps to
                                    // 4, the same mapping used for registration below.
                                    if ((int) sensorType == 1) {
                                        sensorType0 = 1;
                                    } else if ((int) sensorType == 2) {
                                        sensorType0 = 2;
                                    } else {
                                        sensorType0 = 4;
                                    }
                                    SensorHelper.getInstance().unregisterSensor(sensorType0);
                                }
                            });
                        }
                    } else {
                        // The rate is two bytes, high byte first, so 0x01 0xF4 gives 500. If
                        // either byte is missing, the rate stays 0.
                        int sensorSpeed = 0;
                        if (byteBuffer.remaining() > 0) {
                            byte high = byteBuffer.get();
                            if (byteBuffer.remaining() > 0) {
                                byte low = byteBuffer.get();
                                sensorSpeed = ((high & 0xff) << 8) | (low & 0xff);
                            }
                        }
                        final int sensorValue = sensorSpeed;
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                int sensorType0;
                                if ((int) sensorType == 1) {
                                    sensorType0 = 1;
                                } else if ((int) sensorType == 2) {
                                    sensorType0 = 2;
                                } else {
                                    sensorType0 = 4;
                                }
                                SensorHelper.getInstance().registerListener(sensorType0, sensorValue);
                            }
                        });
                    }
                    break;
                }

                case 75: {
                    // Accepted only when the payload is the packet type plus exactly one flag
                    // byte. Any nonzero byte enables plotting, and the value is stored in the
                    // session before the listener is told.
                    if (payloadSize == 5 && byteBuffer.remaining() >= 1) {
                        boolean enableLsPlot = byteBuffer.get() != 0;
                        DataCenter3.getInstance().getSession().setEnableLsPlot(enableLsPlot);
                        if (callback != null) {
                            callback.onEnableLsPlot(enableLsPlot);
                        }
                        VIULogger.water(VIULogger.WATER, "PacketParserImpl", "Receive enableLsPlot=" + enableLsPlot);
                    } else {
                        VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "Invalid enableLsPlot packet, payloadSize=" + payloadSize + ", remaining=" + byteBuffer.remaining());
                    }
                    break;
                }

                case 38: {
                    // The rotation byte is read only when a listener exists, since nothing else
                    // uses it.
                    if (callback != null) {
                        byte rotate = byteBuffer.get();
                        VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "ScreenRotate, rotate: " + rotate);
                        callback.onScreenRotate(rotate);
                    }
                    break;
                }

                case 37: {
                    // A nonzero default TV mouse mode in the session takes precedence, so the
                    // packet is dropped. Otherwise mode 1 turns gamepad-as-mouse on and any other
                    // value turns it off.
                    byte mouseMode = byteBuffer.get();
                    if (DataCenter3.getInstance().getSession().getDefaultTvMouseMode() != 0) {
                        VIULogger.water(VIULogger.INFO, "PacketParserImpl", "getDefault_tv_mouse_mode is " + DataCenter3.getInstance().getSession().getDefaultTvMouseMode() + " ,so return ");
                        return;
                    }
                    DataCenter3.getInstance().getControl().setGamepadAsMouseEnabled(mouseMode == 1);
                    break;
                }

                case 39: {
                    VIULogger.water(VIULogger.WATER, "PacketParserImpl", "receive window readyRender");
                    // The window-ready code and status go out for every such packet. The show-view
                    // launch code is reported only when launch success was already reported and
                    // show-view was not.
                    AppReporter.getInstance().reportCode(AppReportCode.CODE_CONTROL_WINDOW_READY_RENDER);
                    APPListenerHelper.getInstance().dispatchOnPlayStatusListener(0, 0, 0, 1400008, "windowReadyRender");
                    if (AppReporter.getInstance().isReported(AppReportCode.CODE_APP_LAUNCH_SUCCRSS)
                            && !AppReporter.getInstance().isReported(AppReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
                        AppReporter.getInstance().reportCode(AppReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
                    }
                    break;
                }

                case 35: {
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "GsmReadyRender2.");
                    // Second ready-render signal, kept in its own session flag apart from the one
                    // type 33 sets.
                    DataCenter3.getInstance().getSession().setReadyRender2(true);
                    if (callback != null) {
                        callback.onReadyRender2();
                    }
                }
                break;

                case 33: {
                    AppReporter.getInstance().report(AppReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER, "", 0, 0, "", 0L);
                    DataCenter3.getInstance().getSession().setReadyRender(true);
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "GsmReadyRender");
                    LogUtils2.log("LS: receive ready render");
                    if (callback != null) {
                        callback.onReadyRender();
                    }
                }
                break;

                case 34: {
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "GsmEndStream.");
                    // The end of the stream is reported and forwarded to the listener; no session
                    // state is changed here.
                    AppReporter.getInstance().reportCode(AppReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);
                    //控制流 当前连接断开
                    if (callback != null) {
                        callback.onEndStream();
                    }
                }
                break;

                case 49: {
                    // Scene modes: 0 clears the floating input views, 2 loads the scene at the
                    // next byte's index, 3 clears the views and turns the cursor on and visible,
                    // and 4 reports a scene description. Other modes are ignored. Modes 0, 2 and 3
                    // run on the main thread, while mode 4 runs here.
                    byte sceneMode = byteBuffer.get();
                    VIULogger.water(VIULogger.INFO, "PacketParserImpl", "receive scene mode " + sceneMode);
                    if (sceneMode == 0) {
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                FloatInputManager.getInstance().clearViews();
                                DataCenter3.getInstance().getControl().setCursorMode(false);
                            }
                        });
                    } else if (sceneMode == 2) {
                        final byte sceneIndex = byteBuffer.get();
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                FloatInputManager.getInstance().loadSceneByIndex(sceneIndex);
                                DataCenter3.getInstance().getControl().setCursorMode(false);
                            }
                        });
                    } else if (sceneMode == 3) {
                        AppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                FloatInputManager.getInstance().clearViews();
                                DataCenter3.getInstance().getControl().setCursorMode(true);
                                SDKManager.getInstance().showCursor(true);
                            }
                        });
                    } else if (sceneMode == 4) {
                        byte index = byteBuffer.get();
                        String noDesc = "";
                        List<LsLaunchRspEntity.SceneWindowsExBean> sceneWedows = DataCenter3.getInstance().getSession().getSceneWindowsEx();
                        if (sceneWedows != null && sceneWedows.size() != 0) {
                            // All entries are scanned without stopping, so when several windows
                            // match mode 4 and the index, the last match's description is
                            // reported. With no match, the report carries an empty string.
                            for (int i = 0; i < sceneWedows.size(); i++) {
                                LsLaunchRspEntity.SceneWindowsExBean exBean = sceneWedows.get(i);
                                if (exBean != null && exBean.getMode() == 4 && exBean.getIndex() == index) {
                                    noDesc = sceneWedows.get(i).getDescription();
                                }
                            }
                        }
                        AppReporter.getInstance().reportCode(AppReportCode.CODE_GAME_SCENE_MEASURE_STATUS.setErrCodeMsg(noDesc));
                    }
                }
                break;

                case 40: {
                    if (byteBuffer.remaining() >= 3) {
                        // Key code and event type are read without byte swapping, unlike the
                        // header. Only key code 9 is acted on, reported as status 2303 with the
                        // event type as third argument, and a body under 3 bytes is ignored.
                        short keyCode = byteBuffer.getShort();
                        byte keyEvenType = byteBuffer.get();
                        if (keyCode == 9) {
                            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2303, 0, keyEvenType, 0, "hide input method");
                        }
                    }
                }
                break;

                case 58: {
                    byte imeMode = byteBuffer.get();
                    VIULogger.water(VIULogger.WATER, "IME_TYPE", "receive ime imeMode:" + imeMode);
                    //0:输入法不在云端 1;输入法在云端
                    int appImeMode = DataCenter3.getInstance().getControl().isEnableNativeIme() ? 0 : 1;
                    if (appImeMode != imeMode) {
                        VIULogger.water(VIULogger.WATER, "IME_TYPE", "receive different imeMode,send appImeMode : " + appImeMode);
                        byte[] buffer = ControlPacketBuilder.buildImeModePacket((byte) appImeMode);
                        PlayerControl.getInstance().getControlSender().send(buffer);
                    } else {
                        VIULogger.water(VIULogger.WATER, "IME_TYPE", "same imeMode,ignore");
                    }
                }
                break;

                case 32: {
                    VIULogger.water(VIULogger.WATER, "PacketParserImpl", "InputTextDialog receive input show message isEnableNativeIME " + DataCenter3.getInstance().getControl().isEnableNativeIme() + ", isEnableSDKIME = " + DataCenter3.getInstance().getControl().isEnableSdkIme());
                    String text = "";
                    // The body is a 2-byte version followed by the text, so a payloadSize of 10
                    // gives 4 text bytes. A payload of 6 or less, or fewer bytes than it promises,
                    // leaves the text empty.
                    if (payloadSize > 6 && byteBuffer.remaining() >= payloadSize - 4) {
                        // skip the version field
                        byteBuffer.getShort();
                        int stringDataLength = payloadSize - 6;
                        byte[] buf = new byte[stringDataLength];
                        byteBuffer.get(buf, 0, stringDataLength);
                        String receiveMsg = new String(buf, Charset.forName("UTF-8"));
                        text = receiveMsg;
                    }
                    // With the native IME disabled, the method returns before inputTarget is
                    // refreshed, so a later dismiss keeps the previously stored target.
                    if (!DataCenter3.getInstance().getControl().isEnableNativeIme()) {
                        VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "in cloud IME , ignore show input message");
                        return;
                    }
                    // Kept in the field because the dismiss packet (type 36) reuses it. The posted
                    // runnable reads the field when it runs, so it sees whatever target was stored
                    // last.
                    inputTarget = ReflectInvoker.getInstance().getInputTarget();
                    if (inputTarget == null) {
                        VIULogger.water(VIULogger.ERROR, "PacketParserImpl", "PacketParserImpl: null");
                    }

                    if (DataCenter3.getInstance().getControl().isEnableSdkIme()) {
                        final String inputMsg = text;
                        AppExecutors.mainThread().execute(new Runnable() {
                            public void run() {
                                // A null target makes both show and dismiss do nothing on the main
                                // thread. Only game type 2 (a cloud Android game) passes the text; the PC input
                                // ignores it.
                                if (inputTarget != null) {
                                    if (DataCenter3.getInstance().getControl().gameType == 2) {
                                        RotationManager.getInstance().onKeyboardToggle(true);
                                        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(inputTarget, "showAndroidGameInputTextMsg").setParameterTypes(new Class[]{String.class}).setArgs(inputMsg));
                                    } else {
                                        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(inputTarget, "showPcGameInput"));
                                    }
                                }
                            }
                        });
                    } else {
                        // Without the SDK IME, the text is handed to the app as status 2025.
                        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2025, 0, 0, 0, text);
                    }
                }
                break;

                case 36: {
                    // Counterpart of type 32 with no body read. The SDK IME path dismisses through
                    // the target kept by the last show packet; otherwise status 2098 is
                    // dispatched.
                    VIULogger.water(VIULogger.WATER, "PacketParserImpl", "InputTextDialog receive input dismiss message");
                    if (DataCenter3.getInstance().getControl().isEnableSdkIme()) {
                        AppExecutors.mainThread().execute(new Runnable() {
                            public void run() {
                                if (inputTarget != null) {
                                    if (DataCenter3.getInstance().getControl().gameType == 2) {
                                        RotationManager.getInstance().onKeyboardToggle(false);
                                        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(inputTarget, "dismissAndroidGameInput"));
                                    } else {
                                        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(inputTarget, "dismissPcGameInput"));
                                    }
                                }
                            }
                        });
                    } else {
                        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2098, 0, 0, 0, "隐藏输入框");
                    }
                }
                break;
                default:
                    break;
            }
        } else if (head_type == 518) {
            // input packets: controller vibration
            if (packetType == 31) {
                // Controller number and low- and high-frequency motor strengths, as three swapped
                // shorts. A low-frequency value above 128 also calls InputBinding.vibrate(500).
                // The values then go to listeners as JSON and to the controller manager.
                final short controllerNumber = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                final short mainVibrate = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                final short vice_motor = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                if (mainVibrate > 128) {
                    InputBinding.getInstance().vibrate(500);
                }
                try {
                    vibrateJson.put("controllerNumber", controllerNumber);
                    vibrateJson.put("lowFreqMotor", mainVibrate);
                    vibrateJson.put("highFreqMotor", vice_motor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = vibrateJson.toString();
                APPListenerHelper.getInstance().dispatchOnVibrateDataListener(json);
                InputControllerManager.getInstance().vibrate(controllerNumber, mainVibrate, vice_motor);
            }
        } else if (head_type == 1538) {
            switch (packetType) {
                case 10: {
                    // Keyboard input mode byte. Only 0 and 1 are dispatched, as status 2067 on the
                    // main looper; other values are dropped.
                    byte type = byteBuffer.get();
                    /**
                     * 当前键盘输入模式： 0：英文输入法
                     * 1：中文输入法
                     * 其他：其他输入法
                     */
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if ((int) type == 0) {
                                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2067, (int) type, 0, 0, "当前是英文输入法");

                            } else if ((int) type == 1) {
                                APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2067, (int) type, 0, 0, "当前是中文输入法");

                            }
                        }
                    });
                }

                break;

                case 12: {
                    // 音量通知：跳过前五个字节
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    // The sixth body byte is the volume, sent as the second argument of status
                    // 2099.
                    byte volume = byteBuffer.get();
                    APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2099, volume, 0, 0, "音量回调通知");
                }
                break;

                case 17: {
                    // Add-pad result: a big-endian return code, then a pad id only when the code
                    // is 0. Any other code posts -1 as the id, and the event goes to the EventBus
                    // default instance.
                    int retCode = byteBuffer.getInt();
                    byte vPadId = -1;
                    if (retCode == 0) {
                        vPadId = byteBuffer.get();
                    }
                    EventBus.getDefault().post(new VpadResultEvent(17, retCode, vPadId));
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "ADD VPAD retCode=" + retCode + ",vPadId=" + vPadId);
                    break;
                }

                case 18: {
                    int retCode = byteBuffer.getInt();
                    // The free-pad result carries only the return code.
                    EventBus.getDefault().post(new VpadResultEvent(18, retCode));
                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "FREE VPAD retCode=" + retCode);
                    break;
                }
                default:
                    break;
            }
        } else if (head_type == 1537) {
            // Read again from offset 0 because the subtype sits in the second 2-byte field, which
            // the common header read took as payload size.
            ByteBuffer rereadBuffer = ByteBuffer.wrap(packetData);
            rereadBuffer.order(ByteOrder.BIG_ENDIAN);
            rereadBuffer.getShort();

            int subType = ByteFormatUtils.swapBytes(rereadBuffer.getShort());
            if (subType == 12) {
                // After the subtype, 4 bytes are skipped before the 8-byte echoed time.
                rereadBuffer.getInt();
                // The echoed client time is little-endian. RTT is derived from it and the local
                // time at receipt; length is the delay given with the packet (0: measured).
                long clientTime = ByteFormatUtils.swapBytes(rereadBuffer.getLong());
                long nowTime = VideoBinding.getCurrentTime();
                RttSender.getInstance().onRttReceived(clientTime, nowTime, length);
                // The estimator gets the difference cast to int: sent at 1000 and received at 1045
                // gives 45, in the unit of getCurrentTime.
                RttEstimator.getInstance().onRttReceived(clientTime, (int) (nowTime - clientTime));

            }
        } else if (head_type == 528) {

            // Quality-stat body: a version byte, a command short, big-endian seq and msec longs, a
            // width byte, and a big-endian count short.
            switch (packetType) {
                case 54:
                    ControlStreamPacket ctlStmPacket = new ControlStreamPacket();
                    ctlStmPacket.version = byteBuffer.get();
                    ctlStmPacket.cmd = ByteFormatUtils.swapBytes(byteBuffer.getShort());
                    // Commands 1 to 3 are taken as read through the swap. Any other value is
                    // swapped back to the value as read, which is how command 4 and the rest are
                    // compared.
                    if (ctlStmPacket.cmd != 1 &&
                            ctlStmPacket.cmd != 2 &&
                            ctlStmPacket.cmd != 3) {
                        ctlStmPacket.cmd = ByteFormatUtils.swapBytes(ctlStmPacket.cmd);
                    }
                    ctlStmPacket.seq = byteBuffer.getLong();
                    ctlStmPacket.msec = byteBuffer.getLong();
                    ctlStmPacket.vType = byteBuffer.get();
                    ctlStmPacket.vNumber = byteBuffer.getShort();

                    VIULogger.water(VIULogger.DEBUG, "PacketParserImpl", "receive QUALITY_P_TYPE_QUALITY_STAT ver = "
                            + ctlStmPacket.version + ", cmd = " + ctlStmPacket.cmd
                            + ", seq = " + ctlStmPacket.seq + ", msec = "+ ctlStmPacket.msec
                            + ", v_type = " + ctlStmPacket.vType + ", v_number = " + ctlStmPacket.vNumber);
                    // Commands 1 to 3 each read vNumber values of vType width into a new list.
                    // That list replaces the matching field and is passed to the stat collector.
                    if (ctlStmPacket.cmd == 1) {
                        renderFpsList = new ArrayList<>();
                        for (int i = 0; i < ctlStmPacket.vNumber; i++) {
                            renderFpsList.add(this.readIntByWidth(ctlStmPacket.vType, byteBuffer));
                        }
                        VIULogger.water(VIULogger.DEBUG, "QUALITY_P_TYPE_QUALITY_STAT", "RenderFps = " + renderFpsList.toString());
                        QualityReportCollection.getInstance().getStatCollector().onRenderFps(renderFpsList);
                    } else if (ctlStmPacket.cmd == 2) {
                        sendFpsList = new ArrayList<>();
                        for (int i = 0; i < ctlStmPacket.vNumber; i++) {
                            sendFpsList.add(this.readIntByWidth(ctlStmPacket.vType, byteBuffer));
                        }
                        VIULogger.water(VIULogger.DEBUG, "QUALITY_P_TYPE_QUALITY_STAT", "SendFps = " + sendFpsList.toString());
                        QualityReportCollection.getInstance().getStatCollector().onSendFps(sendFpsList);
                    } else if (ctlStmPacket.cmd == 3) {
                        sendBitrateList = new ArrayList<>();
                        for (int i = 0; i < ctlStmPacket.vNumber; i++) {
                            sendBitrateList.add(this.readIntByWidth(ctlStmPacket.vType, byteBuffer));
                        }
                        VIULogger.water(VIULogger.DEBUG, "QUALITY_P_TYPE_QUALITY_STAT", "sendBitrate = " + sendBitrateList.toString());
                        QualityReportCollection.getInstance().getStatCollector().onSendBitrate(sendBitrateList);
                    } else if (ctlStmPacket.cmd == 4) {
                        // Command 4 is handled only for version 1. Its values fill the packet's
                        // typed array, and the packet goes to the collector only for a positive
                        // count, while the JSON log is written for any count. Other versions and
                        // unknown commands are skipped.
                        if (ctlStmPacket.version == 1) {
                            if (ctlStmPacket.vNumber > 0) {
                                this.readStatValues(ctlStmPacket, byteBuffer);
                                QualityReportCollection.getInstance().getStatCollector().onQualityStat(ctlStmPacket);
                            }
                            String json = new Gson().toJson(ctlStmPacket);
                            VIULogger.water(VIULogger.DEBUG, "QualityReportCollection_lsStat", "stpPacket = " + json);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
