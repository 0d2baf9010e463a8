/*
 * Drives one play session as a state machine whose steps chain through asynchronous callbacks, so
 * each network reply calls the next step rather than returning to a caller. Prepare runs the
 * config fetch, the area request, an optional queue wait and the access-server login, then tells
 * the app it is prepared. Start play sends the game launch, stores the returned LS addresses in
 * the session and starts the player on the main thread. The DataCenter3 session and control
 * objects are shared state: the area reply fills them and CgMessageBuilder copies them into every
 * request header, so login has to follow the area reply. A failure logs, stops the heartbeat and
 * reports a launch failure.
 */
package com.draletro.core.gameFlow;

import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutKeys;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.SpareAddressFetcher;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datareport.appreport.AppEvent;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.dns.CommonDns;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.FlowEvent;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.api.UuidGenerator;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.logic.AccLogic;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.HttpCallback2;
import com.draletro.play.utils.NetWorkRetryUtils;
import com.draletro.play.utils.OkHttpEventListener;
import com.draletro.play.utils.UnionQueueHelper;
import com.draletro.player.PlayerControl;
import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Zennorio;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The play flow (GameFlowManager is its second name). Prepare fetches the cloud config, asks the union
 * server for an area (waiting in its queue when it has one), logs in to the area's access server and tells
 * the app it is prepared. Start play asks the access server to launch the game, which names the LS, and
 * hands on to the session: the LS launch, then the stream adapter's connection, whose result ends the
 * start (2040 to the app). A direct connect goes straight to the scanned LS. A failure on the way is
 * reported with the SDK's codes and ends the start.
 */
public class GameFlow {
    private static final String TAG = "GameFlow";
    /**
     * Upper bound handed to the config fetch; the area request follows its callback whether the
     * fetch succeeded or not.
     */
    private static final long CONFIG_TIMEOUT_MS = 5000;
    /**
     * The heartbeat waits this long before its first send and between sends.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 10000;
    /** How many times one start leaves an unreachable LS for another address. */
    private static final int MAX_LS_SWITCHES = 3;
    private static volatile GameFlow instance;
    /**
     * Written from event, network and main-thread callbacks, hence volatile; read by the query
     * methods and GameFlowManager.
     */
    private volatile GameFlowState state = GameFlowState.none;
    /**
     * STARTPLAY sets this and PREPARE clears it. A login that completes while it is set goes
     * straight on to the game launch instead of reporting prepared, which is how a re-entered
     * session resumes play.
     */
    private volatile boolean startRequested;
    /**
     * Kept so that releaseInstance can stop a queue that is still polling.
     */
    private UnionQueueHelper queueHelper;
    /**
     * Handle of the scheduled heartbeat; null while none runs.
     */
    private ScheduledFuture<?> heartbeat;
    /**
     * Counts unreachable-LS retries within one start; launchGame and startDirect reset it to zero.
     */
    private volatile int lsSwitches;

    /**
     * Double-checked locking on the volatile field creates one shared flow on first use.
     */
    public static GameFlow getInstance() {
        if (instance == null) {
            synchronized (GameFlow.class) {
                if (instance == null) instance = new GameFlow();
            }
        }
        return instance;
    }

    /**
     * Resets the shared flow without dropping it. It stops receiving FlowEvents, the heartbeat and
     * any queue polling stop, and the state returns to none, so a later init must register it
     * again.
     */
    public static void releaseInstance() {
        GameFlow flow = instance;
        if (flow != null) {
            EventBus2.getInstance().unregister(FlowEvent.class, flow);
            flow.stopHeartbeat();
            if (flow.queueHelper != null) flow.queueHelper.stop();
            flow.startRequested = false;
            flow.state = GameFlowState.none;
        }
    }

    /**
     * Must run before any FlowEvent is posted, since events only reach the flow once it is
     * registered.
     */
    public void init() {
        EventBus2.getInstance().register(FlowEvent.class, this);
        changeState(GameFlowState.init, null);
    }

    @Subscribe
    public void onFlowEvent(FlowEvent event) {
        // PREPARE clears the start request so that its login ends in a prepared callback, and
        // STARTPLAY sets it before launching. A direct connect leaves it as it was, and other
        // event types are ignored.
        switch (event.type) {
            case FlowEvent.Type.PREPARE:
                startRequested = false;
                changeState(GameFlowState.prepareArea, event);
                break;
            case FlowEvent.Type.STARTPLAY:
                startRequested = true;
                changeState(GameFlowState.startGsmAndLs, event);
                break;
            case FlowEvent.Type.STARTDIRECTCONNECT:
                changeState(GameFlowState.directScanCode, event);
                break;
            default:
                break;
        }
    }

    /** Moves to next and runs its step (a re-enter notification moves to rePrepareArea). */
    public void changeState(GameFlowState next, Object cause) {
        VIULogger.water(VIULogger.DEBUG, TAG, "state " + state + " -> " + next);
        // The new state is stored before its step runs, so isState and hasReached already report
        // it while the step is in progress.
        state = next;
        switch (next) {
            case prepareArea:
                fetchConfig();
                break;
            // onFlowEvent never selects this state; it comes only from a direct changeState call.
            case rePrepareArea:
                // a re-enter: the old stream ends as a release ends it; the new launch's stream reports its start again
                PlayerControl.getInstance().stopServices();
                // onStreamConnected checks hasReported, so without this clearing the new stream
                // would never start rendering or report success.
                AppReporter.getInstance().clearReported(AppReportCode.CODE_APP_LAUNCH_SUCCRSS);
                fetchConfig();
                break;
            case startGsmAndLs:
                launchGame();
                break;
            case directScanCode:
                startDirect();
                break;
            // releasing, none and init run no step; the state is only recorded.
            default:
                break;
        }
    }

    public GameFlowState getState() {
        return state;
    }

    public boolean isState(GameFlowState s) {
        return state == s;
    }

    /** True once the flow got to s or beyond (states are ordered). */
    public boolean hasReached(GameFlowState s) {
        // Compares ordinals in the order none, init, prepareArea, rePrepareArea, startGsmAndLs,
        // directScanCode, releasing. For example, in startGsmAndLs hasReached(prepareArea) is true
        // (4 >= 2), and releasing counts as past every state.
        return state.ordinal() >= s.ordinal();
    }

    public boolean isPlaying() {
        // True only in the two start states; a finished prepare (prepareArea) does not count as
        // playing.
        return state == GameFlowState.startGsmAndLs || state == GameFlowState.directScanCode;
    }

    private void fetchConfig() {
        // The callback ignores isSuccess, so a failed or timed-out fetch still goes on to the area
        // request with whatever area URL PlayConfig holds.
        CloudConfigCenter.getInstance().fetchConfig((isSuccess, msg) -> requestArea(), CONFIG_TIMEOUT_MS);
    }

    /**
     * Common end of a failed start: it logs the current state, stops the heartbeat and reports a
     * launch failure, and it leaves the state itself unchanged.
     */
    private void fail(String reason) {
        VIULogger.water(VIULogger.ERROR, TAG, "start failed in " + state + ": " + reason);
        stopHeartbeat();
        AppReporter.getInstance().report(AppEvent.CODE_APP_LAUNCH_FAILED, reason);
    }

    private void requestArea() {
        String url = PlayConfig.getInstance().getAreaUrl();
        // A null or empty URL ends the start before any request is built.
        if (TextUtils.isEmpty(url)) {
            fail("no area address in the cloud config");
            return;
        }
        DataCenter control = DataCenter3.getInstance().getControl();
        DataCenter2 session = DataCenter3.getInstance().getSession();
        // The body carries the user, device and game identity plus the queue and kick parameters;
        // obtainFlowId is called on the session here.
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", control.uuid);
            json.put("utoken", control.userToken);
            json.put("dev_id", control.getDeviceId());
            json.put("gid", session.getGameId());
            json.put("flow_id", session.obtainFlowId());
            json.put("area_type", session.getAreaType());
            json.put("be_param", control.beLaunchExternalParams);
            json.put("queue_level", control.getQueueLevel());
            json.put("rset_id", control.getRSetId());
            json.put("kick_user_id", control.getKickedUuid());
            json.put("app_id", control.appId);
            json.put("biz_id", control.bizId);
        } catch (JSONException e) {
            fail(e.toString());
            return;
        }
        VIULogger.water(VIULogger.SERVER, TAG, "area request " + url + " " + json);
        // Sent through the retry helper with CommonDns resolution. Success passes the raw body on
        // to onArea, and a final failure ends the start.
        new NetWorkRetryUtils.Builder().setDns(new CommonDns()).build().postAsync(url, json.toString(), new HttpCallback2() {
            @Override
            public void onSuccess(String response, long time) {
                onArea(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                fail("area request failed: " + code + " " + msg);
            }

            @Override
            public OkHttpEventListener getEventListener() {
                return null;
            }
        });
    }

    private void onArea(String response) {
        AreaAccessInfo info;
        try {
            // Gson throws runtime exceptions on malformed JSON; those are folded into the null
            // case below.
            info = new Gson().fromJson(response, AreaAccessInfo.class);
        } catch (RuntimeException e) {
            info = null;
        }
        // Because && binds tighter than ||, this fails on no reply, on no ret, or on code 0 with
        // no body. A non-zero code without a body passes on and is reported below.
        if (info == null || info.getRet() == null || info.getBody() == null && info.getRet().getCode() == 0) {
            fail("bad area reply: " + response);
            return;
        }
        if (info.getRet().getCode() != 0) {
            // A server error code is reported through AppReportCode.getEnum, with the
            // launch-failed code, the server message and the raw reply. It does not go through
            // fail, so the heartbeat is not stopped here.
            AppReporter.getInstance().report(AppReportCode.getEnum(info.getRet().getCode(), AppEvent.CODE_APP_LAUNCH_FAILED.errCode(),
                    true, info.getRet().getMsg()), response);
            return;
        }
        AreaAccessInfo.BodyBean body = info.getBody();
        DataCenter control = DataCenter3.getInstance().getControl();
        DataCenter2 session = DataCenter3.getInstance().getSession();
        // Flow id, ugid and area token are stored before login because CgMessageBuilder.header
        // copies them into every access-server request.
        session.setFlowId(body.getFlow_id());
        session.setUgid(body.getUgid());
        session.setUid(String.valueOf(body.getUid()));
        session.setDialPoint(body.getDialpoint());
        control.setAreaToken(body.getToken());
        // userUuid is later handed to the queue helper as its user id.
        control.userUuid = String.valueOf(body.getUuid());
        control.setGameDataLogAddress(body.getGameDataLogAddress());
        control.setMiguStartOvertime(body.getMiguStartOvertime());
        if (body.getGame_info() != null) {
            session.setControllerGamePadUrl(body.getGame_info().getControl_info_url());
        }
        if (body.getClient_info() != null) {
            control.clientCountry = body.getClient_info().getCountry();
            control.clientProvince = body.getClient_info().getProvince();
            control.clientIsp = body.getClient_info().getIsp();
            control.clientCity = body.getClient_info().getCity();
            control.clientAddress = body.getClient_info().getAddress();
        }
        AreaAccessInfo.BodyBean.AccessInfoBean access = body.getAccess_info();
        // Without an IPv4 access address there is nothing to log in to.
        if (access == null || TextUtils.isEmpty(access.getAccess_ipv4_address())) {
            fail("area reply without an access server");
            return;
        }
        // The address is recorded in AccLogic and, as host:port, in PlayConfig, where the login
        // timeout message reads it back.
        AccLogic.setAddress(access.getAccess_ipv4_address(), access.getAccess_ipv4_port());
        PlayConfig.getInstance().setAccessAddress(access.getAccess_ipv4_address() + ":" + access.getAccess_ipv4_port());
        AreaAccessInfo.BodyBean.QueueInfo queue = body.getQueue_info();
        // A positive rank means the union server put the user in line; a rank of 0 or no queue
        // info logs in at once.
        if (queue != null && queue.getRank() > 0) {
            waitInQueue(queue);
        } else {
            login();
        }
    }

    private void waitInQueue(AreaAccessInfo.BodyBean.QueueInfo queue) {
        // The first rank from the area reply is reported before polling starts, so the app sees a
        // position immediately.
        UnionQueueHelper.reportRankInfo(queue.getRank(), queue.getTotal(), queue.getEwtime());
        queueHelper = new UnionQueueHelper();
        queueHelper.setListener(new UnionQueueHelper.QueueListener() {
            @Override
            public void onRankUpdated(int rank, int total, int ewtime) {
                UnionQueueHelper.reportRankInfo(rank, total, ewtime);
            }

            @Override
            public void onQueueFinished(String flowId, String queueSessionId) {
                // An empty flow id from the queue keeps the one the area reply set; otherwise the
                // login header carries the queue's id.
                if (!TextUtils.isEmpty(flowId)) {
                    DataCenter3.getInstance().getSession().setFlowId(flowId);
                }
                login();
            }
        });
        queueHelper.setup(DataCenter3.getInstance().getControl().userUuid, queue.getSession_id(), queue.getAddress(), queue.getPort());
        // The reply's segment interval is multiplied by 1000 before start, so 5 becomes 5000.
        queueHelper.start(queue.getSeg_interval() * 1000);
    }

    private void login() {
        // The same id is passed to sendRequest as the request id and is also written into the
        // login header.
        String reqId = UuidGenerator.generate();
        Zennorio.CGMessage message = CgMessageBuilder.buildLogin(reqId);
        NetworkManager.getInstance().sendRequest(reqId, message.cmdtype, MessageNano.toByteArray(message), new ResponseCallback() {
            @Override
            public void onResponse(int cmd, Object payload, RequestError error) {
                if (error != null) {
                    fail("access server login refused: " + error);
                    return;
                }
                // The heartbeat starts only after a successful login and runs until fail or
                // releaseInstance stops it.
                startHeartbeat();
                if (startRequested) {
                    // a re-entered session goes on to the game the app had started
                    changeState(GameFlowState.startGsmAndLs, null);
                } else {
                    APPListenerHelper.getInstance().dispatchOnPlayPreparedListener();
                }
            }

            @Override
            public void onTimeout(RequestError error) {
                // Names the access address that PlayConfig recorded from the area reply.
                fail("access server unreachable: " + PlayConfig.getInstance().getAccessAddress());
            }
        }, TimeoutKeys.connectWaitMs);
    }

    private void startHeartbeat() {
        // Cancelling any earlier schedule first keeps a second login from leaving two heartbeats
        // running.
        stopHeartbeat();
        heartbeat = AppExecutors.workThread().scheduleWithFixedDelay(() -> {
            String reqId = UuidGenerator.generate();
            Zennorio.CGMessage message = CgMessageBuilder.buildHeartbeat(reqId);
            // No callback is given, so heartbeat replies and failures are never looked at.
            NetworkManager.getInstance().sendRequest(reqId, message.cmdtype, MessageNano.toByteArray(message), null);
        }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void stopHeartbeat() {
        if (heartbeat != null) {
            // cancel(false) lets a send that is already in progress finish.
            heartbeat.cancel(false);
            heartbeat = null;
        }
    }

    private void launchGame() {
        // Each start gets the full three LS switches again.
        lsSwitches = 0;
        String reqId = UuidGenerator.generate();
        DataCenter2 session = DataCenter3.getInstance().getSession();
        Zennorio.CGMessage message = CgMessageBuilder.buildLaunchGame(reqId, session.getGameId(),
                DataCenter3.getInstance().getControl().beLaunchExternalParams);
        NetworkManager.getInstance().sendRequest(reqId, message.cmdtype, MessageNano.toByteArray(message), new ResponseCallback() {
            @Override
            public void onResponse(int cmd, Object payload, RequestError error) {
                Zennorio.CGRspLaunchGame rsp = (Zennorio.CGRspLaunchGame) payload;
                // The payload is cast before the checks. An error, a missing reply or an empty
                // address list each end the start.
                if (error != null || rsp == null || rsp.resourceAddresses.length == 0) {
                    fail("game launch refused: " + error);
                    return;
                }
                // Every resource address is parsed into a DomainParseEntity. The list then
                // replaces the session's LS candidates before the session is asked for its next
                // address.
                CopyOnWriteArrayList<DomainParseEntity> addresses = new CopyOnWriteArrayList<>();
                for (Zennorio.ResourceAddress address : rsp.resourceAddresses) {
                    addresses.add(DomainParseEntity.parseFrom(address));
                }
                DataCenter2 session = DataCenter3.getInstance().getSession();
                session.setLsParseEntities(addresses);
                session.findNextLsAddress();
                startSession();
            }

            @Override
            public void onTimeout(RequestError error) {
                fail("game launch timed out");
            }
        }, (int) TimeoutKeys.startLsGsmTimeoutMs);
    }

    private void startDirect() {
        lsSwitches = 0;
        DataCenter2 session = DataCenter3.getInstance().getSession();
        // A direct connect skips the area, queue and login steps; the scanned host and port from
        // PlayConfig become the LS candidate.
        session.addDomainEntity(PlayConfig.getInstance().getHost(), PlayConfig.getInstance().getPort());
        session.findNextLsAddress();
        startSession();
    }

    /** The LS launch and the stream connection of the session, on the main thread where the views live. */
    private void startSession() {
        AppExecutors.mainThread().execute(() -> {
            PlayerControl player = PlayerControl.getInstance();
            // initView runs before startNetwork so that the views exist when the connection
            // starts, and both touch views, hence the main thread.
            player.initView(PlayPreferences.create(DataCenter3.getInstance().getControl().appContext));
            player.startNetwork();
        });
    }

    /**
     * The LS refused the launch (its own report names why) or could not be reached. An unreachable LS is
     * left for the next address, or, when it was the last, for the spare addresses that the access server
     * gives; then the launch goes again.
     */
    public void onLaunchFailed(boolean unreachable) {
        // Only unreachable failures retry, and only while fewer than three switches have been
        // made. After switches 1, 2 and 3, the fourth unreachable report fails the start, and a
        // refusal fails at once.
        if (unreachable && lsSwitches < MAX_LS_SWITCHES) {
            lsSwitches++;
            VIULogger.water(VIULogger.WARN, TAG, "LS unreachable, switching its address (" + lsSwitches + ")");
            // Once the spare addresses arrive, only the player's network is restarted on the main
            // thread; initView is not run again and the access-server launch is not resent.
            SpareAddressFetcher.fetch(() -> AppExecutors.mainThread().execute(() -> PlayerControl.getInstance().startNetwork()));
            return;
        }
        fail("LS launch failed");
    }

    public void onConnectFailed(int result) {
        // Any connection result passed here ends the start, and no retry is made.
        fail("stream connection failed: " + result);
    }

    /** The stream is up: the game has started, and the bound play view shows the stream and takes its input. */
    public void onStreamConnected() {
        // The success report doubles as a once-only guard: later connections of the same launch
        // neither restart rendering nor report again until rePrepareArea clears it.
        if (!AppReporter.getInstance().hasReported(AppReportCode.CODE_APP_LAUNCH_SUCCRSS)) {
            // Rendering is posted to the main thread because it drives the play view.
            AppExecutors.mainThread().execute(() -> LPViewManager.getInstance().startRender());
            AppReporter.getInstance().report(AppReportCode.CODE_APP_LAUNCH_SUCCRSS);
        }
    }
}
