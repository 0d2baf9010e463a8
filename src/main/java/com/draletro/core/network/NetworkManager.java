/*
 * Keeps one process-wide manager that lazily builds and caches one channel logic per channel type
 * (only ACC yields one), sends every outgoing request through the ACC logic, and listens to that
 * logic's notifications. getLogic is the single creation point: it initializes the logic and
 * registers this manager as its listener before caching it. Incoming ACC notifications become app
 * reports, session or control state changes, and in some cases acknowledgement requests sent back
 * through sendRequest. unInit2 detaches and releases every cached logic. destroy calls it and
 * drops the singleton, so the next getInstance builds a fresh manager with an empty map.
 */
package com.draletro.core.network;

import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.common.log.LogUtils2;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.api.NetworkDefine;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.logic.AccLogic;
import com.draletro.core.network.logic.BaseLogic;
import com.draletro.core.utils.CallerUtils;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.compatible.CompatConfig;
import com.draletro.player.PlayerControl;
import com.pb.nano.Zennorio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkManager implements INetworkManager, INetworkManager.NotifyListener {
    /**
     * Created eagerly at class load; destroy sets it to null and getInstance rebuilds it on
     * demand.
     */
    private static NetworkManager instance = new NetworkManager();

    /**
     * Tag used for every log line written by this manager.
     */
    private String tag = "NetworkManager";
    /**
     * Entries are stored under the type the logic reports from getType(). The concurrent map lets
     * pause iterate it without taking the monitor that getLogic and unInit2 hold.
     */
    private final Map<NetworkDefine.ChannelType, BaseLogic> logics = new ConcurrentHashMap<>();

    /**
     * Returns the shared instance, creating a new one if destroy cleared the field.
     */
    public static INetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    // Returns the cached logic for the channel, creating it on first use.
    private synchronized BaseLogic getLogic(NetworkDefine.ChannelType channelType) {
        // Lookup and creation run under the instance monitor, so two concurrent first calls for
        // ACC produce only one AccLogic.
        if (this.logics.containsKey(channelType)) {
            return this.logics.get(channelType);
        }
        switch (channelType) {
            case ACC:
                // The logic is initialized and given this manager as a listener before it is put
                // in the map, so no other caller can obtain a half-set-up logic.
                BaseLogic logic = new AccLogic();
                logic.init();
                logic.addListener(this);
                this.logics.put(logic.getType(), logic);
                return logic;
            // Other channel types get null. setCallback, removeCallback, isConnected, disconnect
            // and addCallback check for it; sendRequest always asks for ACC.
            default:
                return null;
        }
    }

    public static void destroy() {
        // Reads the field once, so unInit2 runs on the instance that existed at entry.
        NetworkManager current = instance;
        if (current != null) {
            current.unInit2();
        }
        // After this, getInstance creates a new manager, and its first getLogic builds a new
        // AccLogic.
        instance = null;
    }

    /**
     * Chooses the join-failure code from the stage the stream connection had reached. For example,
     * status webrtc_consult reports CODE_JOIN_MEETING_FAILED_CONSULT. Any status not listed sends
     * nothing. onNotify calls this for game event 22.
     */
    public static void reportJoinFailure() {
        StreamData.LsConnectStatus connectStatus = DataCenter3.getInstance().getStreamData().getConnectStatus();
        if (connectStatus == StreamData.LsConnectStatus.launch) {
            AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_FAILED_LAUNCH, "", 0, 0, "", 0L);
        } else if (connectStatus == StreamData.LsConnectStatus.webrtc_signal_connect) {
            AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_FAILED_SIGNAL, "", 0, 0, "", 0L);
        } else if (connectStatus == StreamData.LsConnectStatus.webrtc_consult) {
            AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_FAILED_CONSULT, "", 0, 0, "", 0L);
        } else if (connectStatus == StreamData.LsConnectStatus.webrtc_p2p_connect) {
            AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_FAILED_P2P, "", 0, 0, "", 0L);
        } else if (connectStatus == StreamData.LsConnectStatus.ready_first_frame) {
            AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_FAILED_FIRST_FRAME, "", 0, 0, "", 0L);
        }
    }

    @Override
    public synchronized void unInit2() {
        // Removes this manager as listener and releases each logic, then empties the map so later
        // calls rebuild the logic from scratch.
        VIULogger.water(VIULogger.WATER, this.tag, "API-> unInit()");
        for (BaseLogic logic : this.logics.values()) {
            logic.removeListener(this);
            logic.release();
        }
        this.logics.clear();
    }

    @Override
    public void init() {
        // Only logs; channel logics are created on first use in getLogic, not here.
        VIULogger.water(VIULogger.WATER, this.tag, "API-> init()");
    }

    /**
     * Branches that only choose a code assign appReportCode and fall through to the single
     * reportCode call at the end. Branches that do their own reporting, send an acknowledgement or
     * change state return early.
     */
    @Override
    public void onNotify(NetworkDefine.ChannelType channelType, int cmd, String reqId, Object msg) {
        // Only ACC notifications are handled, and unknown commands are ignored. The cast of msg in
        // each branch assumes the payload type that matches cmd.
        if (channelType != NetworkDefine.ChannelType.ACC) {
            return;
        }
        // Every path that reaches the final reportCode assigns this, and all other paths return,
        // which keeps it definitely assigned there.
        AppReportCode appReportCode;
        if (cmd == 15) {
            // system notification
            Zennorio.CGNtfSystem cGNtfSystem = (Zennorio.CGNtfSystem) msg;
            // The body is passed through DeviceUtils.sanitizeText before being logged at ERROR
            // level.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[net]RSP:cmd: ");
            stringBuilder.append(cmd);
            stringBuilder.append(",value:");
            stringBuilder.append(cGNtfSystem.type);
            stringBuilder.append(",resp body:");
            stringBuilder.append(DeviceUtils.sanitizeText(cGNtfSystem.toString()));
            VIULogger.water(VIULogger.ERROR, this.tag, stringBuilder.toString());
            int type = cGNtfSystem.type;
            // Types 3 and 1 are reported only when CompatConfig is enabled; otherwise the
            // notification is dropped.
            if (type == 3) {
                if (!CompatConfig.getInstance().isEnabled()) {
                    return;
                }
                appReportCode = AppReportCode.CODE_BE_NOTIFY_TOKEN_INVAID;
            } else if (type == 1) {
                if (!CompatConfig.getInstance().isEnabled()) {
                    return;
                }
                appReportCode = AppReportCode.CODE_BE_NOTIFY_KICKOFF;
            } else if (type == 4) {
                // Type 4 reports the message text, sends an acknowledgement built from the same
                // reqId with no callback, then forwards the message to the app listener.
                AppReporter.getInstance().reportCode(AppReportCode.CODE_BE_TRANS_INFO.setErrCodeMsg(cGNtfSystem.message));
                Zennorio.CGMessage message = CgMessageBuilder.buildTransAck(reqId);
                sendRequest(reqId, message.cmdtype, MessageNano.toByteArray(message), null);
                APPListenerHelper.getInstance().dispatchBEForwardMessage(cGNtfSystem.message);
                return;
            } else if (type == 5) {
                // Type 5 reports with the server message attached and does not fall through to the
                // final report.
                appReportCode = AppReportCode.CODE_BE_TERMINATE_GAME;
                appReportCode.setErrCodeMsg(cGNtfSystem.message);
                AppReporter.getInstance().reportCode(appReportCode);
                return;
            } else if (type == 6) {
                appReportCode = AppReportCode.CODE_BE_NOTIFY_JUMPKICK;
            } else {
                // Type 7 reports, resets the session and moves the game flow to rePrepareArea. Any
                // other unlisted type is ignored.
                if (type == 7) {
                    AppReporter.getInstance().reportCode(AppReportCode.CODE_BE_REENTER_GAME);
                    DataCenter3.getInstance().getSession().reset();
                    GameFlowManager.getInstance().changeState(GameFlowState.rePrepareArea, null);
                }
                return;
            }
        } else if (cmd == 17) {
            // game status notification
            Zennorio.CGNtfGameStatus cGNtfGameStatus = (Zennorio.CGNtfGameStatus) msg;
            int gameStatus = cGNtfGameStatus.gameStatus;
            // For status 3 or 6, gerrcode 400011 falls through to the archive-failure report.
            // 400013 reports a heartbeat timeout carrying the caller info as both messages.
            // Anything else, including a null failureReason, reports a start failure with the
            // sanitized notification.
            if (gameStatus == 3 || gameStatus == 6) {
                Zennorio.CommonResult commonResult = cGNtfGameStatus.failureReason;
                if (commonResult != null && commonResult.gerrcode == 400011) {
                    appReportCode = AppReportCode.CODE_NOTIFY_GAME_STATUS_ARCHIVES_FAIL;
                } else if (commonResult != null && commonResult.gerrcode == 400013) {
                    String userMessage = CallerUtils.getCallerInfo(1).toString();
                    AppReporter.getInstance().report(AppReportCode.CODE_INIT_HEARTBEAT_TIMEOUT, userMessage, userMessage, true);
                    return;
                } else {
                    AppReporter.getInstance().report(AppReportCode.CODE_NOTIFY_GAME_STATUS_START_FAILED, DeviceUtils.sanitizeText(cGNtfGameStatus.toString()));
                    return;
                }
            } else if (gameStatus == 9) {
                // Stores the remaining idle duration in the session before reporting, so readers
                // of the session see the new value.
                DataCenter3.getInstance().getSession().setRemainIdleDuration(cGNtfGameStatus.remainIdleDuration);
                AppReporter.getInstance().report(AppReportCode.CODE_INPUT_TIMEOUT_NOTIFY, DeviceUtils.sanitizeText(cGNtfGameStatus.toString()));
                return;
            } else if (gameStatus == 17) {
                LogUtils2.log("BE: receive ready render");
                // Status 17 marks the session ready to render. Other unlisted statuses are
                // ignored.
                DataCenter3.getInstance().getSession().setReadyRender(true);
                AppReporter.getInstance().report(AppReportCode.CODE_BE_NOTIFY_RENDER, "", 0, 0, "", 0L);
                return;
            } else if (gameStatus == 12) {
                AppReporter.getInstance().report(AppReportCode.CODE_STREAM_END_INPUT_TIMEOUT, DeviceUtils.sanitizeText(cGNtfGameStatus.toString()));
                return;
            } else if (gameStatus == 13) {
                AppReporter.getInstance().report(AppReportCode.CODE_BE_NOTIFY_START_GAME_TIMEOUT, DeviceUtils.sanitizeText(cGNtfGameStatus.toString()));
                return;
            } else {
                return;
            }
        } else if (cmd == 29) {
            // charge notification
            Zennorio.CGNtfGameCharge cGNtfGameCharge = (Zennorio.CGNtfGameCharge) msg;
            // The long duration is narrowed to int for the session and report fields. Only
            // chargeEvent 0 is handled. For example, 120 reports CODE_STREAM_BALLANCE_LOW with
            // 120, while 0 or a negative value reports CODE_STREAM_END_BALLANCE_LOW.
            int leftDuration = (int) cGNtfGameCharge.leftDuration;
            if (cGNtfGameCharge.chargeEvent == 0) {
                DataCenter3.getInstance().getSession().setLeftDuration(leftDuration);
                AppReporter.getInstance().report(leftDuration > 0 ? AppReportCode.CODE_STREAM_BALLANCE_LOW : AppReportCode.CODE_STREAM_END_BALLANCE_LOW, "", leftDuration, 0, "", 0L);
            }
            return;
        } else if (cmd == 39) {
            // game event notification
            Zennorio.CGNtfGameEvent cGNtfGameEvent = (Zennorio.CGNtfGameEvent) msg;
            // assistant and the first player id are narrowed to int for the report's numeric
            // field.
            long assistant = cGNtfGameEvent.assistant;
            long[] players = cGNtfGameEvent.player;
            int event = cGNtfGameEvent.event;
            if (event == 1) {
                AppReporter.getInstance().report(AppReportCode.CODE_ASSIST_START, "", (int) assistant, 0, "", 0L);
                return;
            } else if (event == 2) {
                AppReporter.getInstance().report(AppReportCode.CODE_ASSIST_STOP, "", (int) assistant, 0, "", 0L);
                return;
            } else if (event == 3) {
                appReportCode = AppReportCode.CODE_ASSIST_INTERRUPT;
            } else if (event == 4) {
                appReportCode = AppReportCode.CODE_ASSIST_STOP_GAME;
            } else if (event == 6) {
                // Join and leave events need at least one player; an empty array is logged and the
                // event dropped.
                if (players.length == 0) {
                    VIULogger.water(VIULogger.WATER, this.tag, "battle join user size null");
                    return;
                }
                AppReporter.getInstance().report(AppReportCode.CODE_BATTLE_JOIN, "", (int) players[0], 0, "", 0L);
                return;
            } else if (event == 7) {
                if (players.length == 0) {
                    VIULogger.water(VIULogger.WATER, this.tag, "battle leave user size null");
                    return;
                }
                AppReporter.getInstance().report(AppReportCode.CODE_BATTLE_LEAVE, "", (int) players[0], 0, "", 0L);
                return;
            } else if (event == 8) {
                appReportCode = AppReportCode.CODE_BATTLE_INTERRUPT;
            } else if (event == 9) {
                appReportCode = AppReportCode.CODE_BATTLE_STOP_GAME;
            } else if (event == 11) {
                appReportCode = AppReportCode.CODE_SCREEN_CUT_SUCCESS;
            } else if (event == 12) {
                appReportCode = AppReportCode.CODE_SCREEN_CUT_FAILED;
            } else if (event == 10) {
                appReportCode = AppReportCode.CODE_BATTLE_JOIN_FAILED;
            } else if (event == 5) {
                appReportCode = AppReportCode.CODE_ASSIST_JOIN_FAILED;
            } else if (event == 13) {
                if (players.length == 0) {
                    VIULogger.water(VIULogger.WATER, this.tag, "battle join user size null");
                    return;
                }
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_FREE_MODE_JOIN, "", (int) players[0], 0, "", 0L);
                return;
            } else if (event == 14) {
                if (players.length == 0) {
                    VIULogger.water(VIULogger.WATER, this.tag, "battle join user size null");
                    return;
                }
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_CONTROL_JOIN, "", (int) players[0], 0, "", 0L);
                return;
            } else if (event == 17) {
                appReportCode = AppReportCode.CODE_FREE_JOIN_FAILED;
            } else if (event == 16) {
                appReportCode = AppReportCode.CODE_FREE_CONTROL_JOIN_EXIT;
            } else if (event == 18) {
                // Unlike the join events above, meeting events 18 and 19 fall back to user id 0
                // when the player array is empty.
                int userId = players.length != 0 ? (int) players[0] : 0;
                AppReporter.getInstance().report(AppReportCode.CODE_JOIN_MEETING_SUCCESS, "", userId, 0, "", 0L);
                return;
            } else if (event == 19) {
                int userId = players.length != 0 ? (int) players[0] : 0;
                AppReporter.getInstance().report(AppReportCode.CODE_EXIT_MEETING, "", userId, 0, "", 0L);
                return;
            } else if (event == 20) {
                // Event 20 is deliberately ignored.
                return;
            } else if (event == 21) {
                AppReporter.getInstance().report(AppReportCode.CODE_STOP_MEETING, "", 0, 0, "", 0L);
                return;
            } else if (event == 22) {
                // Event 22 defers to reportJoinFailure, which picks the code from the current
                // connect status.
                reportJoinFailure();
                return;
            } else if (event == 102) {
                // Events 102 and 103, like 3, 4, 5, 8 to 12, 16 and 17, only choose a code and
                // fall through to the final report.
                appReportCode = AppReportCode.CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_FAIL;
            } else if (event == 103) {
                appReportCode = AppReportCode.CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_TIMEOUT;
            } else {
                return;
            }
        } else if (cmd == 41) {
            // virtual pad notification
            Zennorio.CGNtfPadEvent cGNtfPadEvent = (Zennorio.CGNtfPadEvent) msg;
            long player = cGNtfPadEvent.player;
            int event = cGNtfPadEvent.event;
            // Events 4 and 5 report both the player and the virtual pad id.
            if (event == 4) {
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_JOIN_CONTROL, "", (int) player, (int) cGNtfPadEvent.vpadId, "", 0L);
                return;
            } else if (event == 5) {
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_LEAVE_CONTROL, "", (int) player, (int) cGNtfPadEvent.vpadId, "", 0L);
                return;
            } else if (event == 6) {
                AppReporter.getInstance().reportCode(AppReportCode.CODE_FREE_DISABLE_CONTROL);
                // Event 6 marks control as released locally before notifying the channel listener,
                // which is called only if one is registered.
                DataCenter3.getInstance().getControl().setControlReleased(true);
                if (APPListenerHelper.getInstance().getOnChannelListener() != null) {
                    APPListenerHelper.getInstance().getOnChannelListener().releaseControlSuccess();
                }
                return;
            } else if (event == 1) {
                // Binds local input to the pad id from the notification, narrowed to short.
                InputControllerManager.getInstance().bindVpad((short) cGNtfPadEvent.vpadId);
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_JOIN_CONTROL_REMOTE, "", (int) player, 0, "", 0L);
                return;
            } else if (event == 2) {
                // Event 2 undoes the binding made for event 1. Event 3 falls through to the final
                // report.
                InputControllerManager.getInstance().unbindVpad();
                AppReporter.getInstance().report(AppReportCode.CODE_FREE_LEAVE_CONTROL_REMOTE, "", (int) player, 0, "", 0L);
                return;
            } else if (event == 3) {
                appReportCode = AppReportCode.CODE_FREE_DISABLE_CONTROL_REMOTE;
            } else {
                return;
            }
        } else if (cmd == 59) {
            // codec change notification
            Zennorio.CGNtfCodecEvent cGNtfCodecEvent = (Zennorio.CGNtfCodecEvent) msg;
            // Event 1 flags the session as changing codec and prepares the player. In RTC mode 1
            // it records whether decodeType is 1, then tells the connection bridge, if one is
            // registered.
            if (cGNtfCodecEvent.event == 1) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("start change codec to ");
                stringBuilder.append(cGNtfCodecEvent.decodeInfo.decodeType);
                VIULogger.water(VIULogger.WATER, this.tag, stringBuilder.toString());
                DataCenter3.getInstance().getSession().setChangingCodec(true);
                PlayerControl playerControl = PlayerControl.getInstance();
                playerControl.prepareCodecChange();
                if (RtcConfig.getRtcMode() == 1) {
                    DataCenter3.getInstance().getSession().useDecodeTypeOne = cGNtfCodecEvent.decodeInfo.decodeType == 1;
                }
                ConnectionBridge bridge = AdapterRegistry.getConnectionBridge();
                if (bridge != null) {
                    bridge.onDecodeTypeChanged(cGNtfCodecEvent.decodeInfo.decodeType == 1);
                }
                return;
            } else if (cGNtfCodecEvent.event == 2) {
                // Event 2 falls through to the final report; other codec events are ignored.
                appReportCode = AppReportCode.CODE_CHANGE_CODEC_FAILED_EXIT_GAME;
            } else {
                return;
            }
        } else if (cmd == 67) {
            // app event notification, acknowledged with cmd 68
            Zennorio.CGNtfAppEvent cGNtfAppEvent = (Zennorio.CGNtfAppEvent) msg;
            // The report code is filled from the notification's fields and sent with its extra
            // data. The acknowledgement then goes out as cmd 68, reusing the incoming reqId.
            appReportCode = AppReportCode.CODE_DOWNLOAD_ARCHIVE_FAILED.set(cGNtfAppEvent.reportCode, cGNtfAppEvent.code, cGNtfAppEvent.isTerminal, cGNtfAppEvent.msg);
            AppReporter.getInstance().report(appReportCode, "", cGNtfAppEvent.extra, true);
            sendRequest(reqId, 68, MessageNano.toByteArray(CgMessageBuilder.buildAppEventAck(reqId)), null);
            return;
        } else {
            return;
        }
        // Single report point for every branch that set appReportCode without returning.
        AppReporter.getInstance().reportCode(appReportCode);
    }

    @Override
    public void setCallback(NetworkDefine.ChannelType channelType, ResponseCallback callback) {
        // A null callback is ignored without creating the logic; a non-null one creates the
        // channel's logic if needed.
        if (callback != null) {
            BaseLogic logic = getLogic(channelType);
            if (logic != null) {
                logic.setCallback(callback);
            }
        }
    }

    @Override
    public void removeCallback(NetworkDefine.ChannelType channelType, NotifyListener listener) {
        // Removes the given listener from the channel's logic, creating that logic first if it did
        // not exist.
        BaseLogic logic = getLogic(channelType);
        if (logic != null) {
            logic.removeListener(listener);
        }
    }

    @Override
    public void sendRequest(String reqId, int cmd, Object bytes, ResponseCallback callback) {
        // Uses NetworkDefine.DEFAULT_TIMEOUT.
        sendRequest(reqId, cmd, bytes, callback, NetworkDefine.DEFAULT_TIMEOUT);
    }

    @Override
    public void sendRequest(String reqId, int cmd, Object bytes, ResponseCallback callback, int timeout) {
        // Always sends on ACC regardless of the request, creating the ACC logic on the first send.
        getLogic(NetworkDefine.ChannelType.ACC).send(reqId, cmd, bytes, callback, timeout);
    }

    @Override
    public boolean isConnected(NetworkDefine.ChannelType channelType) {
        BaseLogic logic = getLogic(channelType);
        // False when the channel has no logic or its state is anything but CONNECTED.
        return logic != null && logic.getState() == NetworkDefine.ConnectState.CONNECTED;
    }

    @Override
    public void disconnect(NetworkDefine.ChannelType channelType) {
        BaseLogic logic = getLogic(channelType);
        if (logic != null) {
            // The logic stays cached after disconnecting; only unInit2 removes logics from the
            // map.
            logic.disconnect();
        }
    }

    @Override
    public void addCallback(NetworkDefine.ChannelType channelType, NotifyListener listener) {
        BaseLogic logic = getLogic(channelType);
        if (logic != null) {
            // Adds the listener alongside this manager, which getLogic already registered.
            logic.addListener(listener);
        }
    }

    @Override
    public void pause() {
        // Forwards pause only to logics already created; no new logic is built here.
        for (BaseLogic logic : this.logics.values()) {
            logic.pause();
        }
    }
}
