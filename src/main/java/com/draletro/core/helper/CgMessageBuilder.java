/*
 * Builds the access-server request messages as protobuf-nano objects. Each builder fills a request
 * with a common header taken from the current DataCenter3 session and control data. It then wraps
 * the request's serialized bytes in a CGMessage whose cmdtype is a fixed command number, and
 * callers serialize that envelope again to send it. The header is read at build time, so a message
 * carries whatever ugid, token and flow id the shared data holds at that moment.
 */
package com.draletro.core.helper;

import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.AllocType;
import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Zennorio;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds the access-server requests: a CGMessage envelope {cmdtype, payload} around each request. */
public final class CgMessageBuilder {
    private CgMessageBuilder() {
    }

    private static Zennorio.CGHeader header(String reqId) {
        Zennorio.CGHeader h = new Zennorio.CGHeader();
        // A null request id becomes an empty string. The ugid, uid, token and flow id are read
        // now, so a message built before the area reply carries the earlier values.
        h.requestId = reqId == null ? "" : reqId;
        h.ugid = DataCenter3.getInstance().getSession().getUgid();
        h.uid = DataCenter3.getInstance().getControl().nUuid;
        h.token = DataCenter3.getInstance().getControl().areaToken;
        h.flowId = DataCenter3.getInstance().getSession().getFlowId();
        return h;
    }

    private static Zennorio.CGMessage envelope(int cmd, MessageNano payload) {
        Zennorio.CGMessage msg = new Zennorio.CGMessage();
        msg.cmdtype = cmd;
        // The request is serialized into the payload here, and the sender serializes the envelope
        // itself again, as GameFlow does with MessageNano.toByteArray.
        msg.payload = MessageNano.toByteArray(payload);
        return msg;
    }

    /** Logs in to the access server with the area token of the session (cmd 1, answered by 2). */
    public static Zennorio.CGMessage buildLogin(String reqId) {
        Zennorio.CGReqLogin req = new Zennorio.CGReqLogin();
        req.header = header(reqId);
        return envelope(1, req);
    }

    public static Zennorio.CGMessage buildHeartbeat(String reqId) {
        Zennorio.CGReqHeartbeat req = new Zennorio.CGReqHeartbeat();
        req.header = header(reqId);
        return envelope(5, req);
    }

    /** Starts the game on the game server (cmd 7); the answer (8) names the LS addresses. */
    public static Zennorio.CGMessage buildLaunchGame(String reqId, int gid, String params) {
        Zennorio.CGReqLaunchGame req = new Zennorio.CGReqLaunchGame();
        req.header = header(reqId);
        req.gid = gid;
        // Null launch parameters are sent as an empty string.
        req.params = params == null ? "" : params;
        return envelope(7, req);
    }

    public static Zennorio.CGMessage buildStopStream(String reqId, int ugid) {
        Zennorio.CGReqStopStream req = new Zennorio.CGReqStopStream();
        req.header = header(reqId);
        req.ugid = ugid;
        return envelope(9, req);
    }

    public static Zennorio.CGMessage buildAllocVPad(String reqId, long vpadId, int slot, AllocType type) {
        Zennorio.CGReqAllocVPad req = new Zennorio.CGReqAllocVPad();
        req.header = header(reqId);
        req.vpadId = vpadId;
        req.slot = slot;
        // The wire value is the enum's position, so reordering AllocType changes what is sent.
        // Null maps to 0, the same value as the first constant.
        req.allocType = type == null ? 0 : type.ordinal();
        return envelope(33, req);
    }

    public static Zennorio.CGMessage buildFreeVPad(String reqId, long vpadId, long dpadId) {
        Zennorio.CGReqFreeVPad req = new Zennorio.CGReqFreeVPad();
        req.header = header(reqId);
        req.vpadId = vpadId;
        req.dpadId = dpadId;
        return envelope(35, req);
    }

    public static Zennorio.CGMessage buildConfirmStream(String reqId, boolean ready) {
        Zennorio.CGReqConfirmStream req = new Zennorio.CGReqConfirmStream();
        req.header = header(reqId);
        req.ready = ready;
        return envelope(37, req);
    }

    public static Zennorio.CGMessage buildRecycleVPad(String reqId, long ticket, long vpadId) {
        Zennorio.CGReqRecycleVPad req = new Zennorio.CGReqRecycleVPad();
        req.header = header(reqId);
        req.vpadId = vpadId;
        // The ticket is carried in the recycleTime field.
        req.recycleTime = ticket;
        return envelope(43, req);
    }

    public static Zennorio.CGMessage buildDeviceSummary(String reqId) {
        Zennorio.CGReqIDevSummary req = new Zennorio.CGReqIDevSummary();
        req.header = header(reqId);
        return envelope(45, req);
    }

    public static Zennorio.CGMessage buildGetSessionOption(String reqId, String key) {
        Zennorio.CGReqSessionOption req = new Zennorio.CGReqSessionOption();
        req.header = header(reqId);
        // A null key is sent as an empty string.
        req.key = key == null ? "" : key;
        return envelope(51, req);
    }

    public static Zennorio.CGMessage buildSetSessionOption(String reqId, int heartbeatTimeout, int inactiveAlert,
                                                           int inactiveTimeout, int roomHeartbeatTimeout, boolean dropArchive) {
        Zennorio.CGReqSetSessionOption req = new Zennorio.CGReqSetSessionOption();
        req.header = header(reqId);
        // All five values go inside one SessionOption submessage rather than on the request
        // itself.
        Zennorio.SessionOption option = new Zennorio.SessionOption();
        option.heartbeatTimeout = heartbeatTimeout;
        option.inactiveAlert = inactiveAlert;
        option.inactiveTimeout = inactiveTimeout;
        option.roomHeartbeatTimeout = roomHeartbeatTimeout;
        option.dropArchive = dropArchive;
        req.sessionOption = option;
        return envelope(53, req);
    }

    public static Zennorio.CGMessage buildSetHostMethod(String reqId) {
        Zennorio.CGReqSetHostMethod req = new Zennorio.CGReqSetHostMethod();
        req.header = header(reqId);
        // The play-mode mask is sent as decimal text, so a mask of 5 goes out as "5".
        req.hostMethod = String.valueOf(DataCenter3.getInstance().getControl().getPlayModesMask());
        return envelope(55, req);
    }

    public static Zennorio.CGMessage buildSpareAddressRequest(String reqId) {
        Zennorio.CGReqAllocSpareAddress req = new Zennorio.CGReqAllocSpareAddress();
        req.header = header(reqId);
        // The LS that could not be reached (the address in use), for which spare addresses are asked.
        DataCenter2 session = DataCenter3.getInstance().getSession();
        try {
            req.url = new URI("https", null, session.getLsHostIp(), session.getLsPort(), null, null, null).toString();
        } catch (URISyntaxException e) {
            // A host that URI rejects sends an empty url rather than failing the build.
            req.url = "";
        }
        return envelope(65, req);
    }

    /** Confirms a system notification (transparent message). */
    public static Zennorio.CGMessage buildTransAck(String reqId) {
        Zennorio.CGCfmSystem cfm = new Zennorio.CGCfmSystem();
        cfm.header = header(reqId);
        return envelope(16, cfm);
    }

    public static Zennorio.CGMessage buildAppEventAck(String reqId) {
        Zennorio.CGCfmAppEvent cfm = new Zennorio.CGCfmAppEvent();
        cfm.header = header(reqId);
        return envelope(68, cfm);
    }

    public static List<Zennorio.PadInfo> toPadInfoList(Zennorio.PadInfo[] pads) {
        // A null array gives an empty list. Otherwise the elements are copied into a new mutable
        // ArrayList, so changing the list does not touch the array.
        return pads == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pads));
    }
}
