/*
 * Keeps the state of one streaming session: identifiers, remaining-time counters, pad data, flags,
 * and two lists of resolved server addresses, one for the be side and one for the LS side. Address
 * choice runs through applyDomainEntity, which picks a usable address in an entity, and
 * findNextAddress, which moves the in-use mark to the next usable address and wraps to the next
 * entity. The chosen address goes to beHostIp or lsHostIp, and the LS entity feeds a PortInfo that
 * the port getters read, falling back to fixed numbers. Many methods read or change state held by
 * the DataCenter3 singleton (control, stream data, player, session). Only setLsDomainParseEntity
 * and startTimerWedata are synchronized, and flowId is the only volatile field.
 */
package com.draletro.core.datacenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.manager.port_manager.PortInfo;
import com.draletro.core.manager.port_manager.PortInfoFactory;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.api.AreaSpecInfo;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.config.PlayConfig;
import com.pb.nano.Zennorio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read and written with no common lock, so callers on different threads see them only
 * as plain Java fields allow; the CopyOnWriteArrayList fields give readers snapshot iteration but
 * not atomic replacement of the whole list.
 */
public class DataCenter2 {
    /**
     * Together with remoteSessionActive this is read by isAnySessionActive, which decides whether
     * a new active flag starts the render timer.
     */
    boolean localSessionActive;
    boolean remoteSessionActive;
    boolean cloudSession;
    boolean autoRecover;
    /**
     * Backs isRenderTimerTriggered; startRenderTimer sets it to true only at the moment it sends
     * the timer render report.
     */
    boolean wedataIntervals;
    String beHostIp;
    int beSocketPort;
    String lsHostIp;
    boolean lsConnected;
    boolean websocketConnect;
    boolean launchSuccess;
    int lsSocketPort;
    int pendingRetries;
    String gameInfo;
    public boolean hasReportedKeyboardStatus;
    public int defaultTvMouseMode;
    public boolean specialMode;
    public GamePadAllEntity gamePadAllEntity;
    private String lsSessionKey;
    private boolean entityReady;
    private int vpadHeight;
    private AreaAccessInfo.BodyBean.DialPoint dialPoint;
    public String gamePath;
    private int pendingPort;
    private int vpadBufferSize;
    private int localPort;
    public int areaType;
    private int vpadCapability;
    private int vpadNum;
    private boolean audioDownLinkProcess;
    public int applyMode;
    private boolean videoDownLinkProcess;
    public List<AreaSpecInfo> areaSpecList;
    private boolean standaloneDcsctpEnable;
    public String resourceDomain;
    private String region;
    private boolean supportMove;
    /**
     * Resolved be entities; findNextBeAddress walks them, and hasDomainDisabled, hasBeIpv6Address
     * and hasIpv6Entries inspect them; null after clearDomainLists, resetSession or reset.
     */
    public CopyOnWriteArrayList<DomainParseEntity> beParseEntities;
    /**
     * Resolved LS entities; isCurrentDomainUsable expects the current LS entity to be the last
     * element of this list, which addDomainEntity keeps by appending.
     */
    public CopyOnWriteArrayList<DomainParseEntity> lsParseEntities;
    private List<String> ipCandidates;
    public String controllerGamePadUrl;
    private String directIpAddress;
    public int sessionType;
    private int directPort;
    private boolean startChangeCodec;
    private List<LsLaunchRspEntity.SceneWindowsExBean> sceneWindows;
    public String uid = "";
    private int gameId = 0;
    private int uGameId = 0;
    public volatile String flowId = "";
    public String clientKey = "";
    public long vimId = 0L;
    public String flowSessionId = "";
    /**
     * Integer.MAX_VALUE marks "no limit" for this and the next two counters: reduceTimeouts leaves
     * that value alone and getMinRemainingTime returns it when all three are unset.
     */
    private int idleDuration = Integer.MAX_VALUE;
    private int holdDuration = Integer.MAX_VALUE;
    private int leftChargeTime = Integer.MAX_VALUE;
    private long sessionDuration = 0L;
    public String cloudKey = "";
    public boolean useH265 = false;
    private String aSessionId = "";
    private String vSessionId = "";
    private String controlSessionId = "";
    private long totalGamePadNum = 0L;
    /**
     * setPadInfoList leaves at most one entry here (it clears, then adds the chosen pad);
     * getVpadId reads only index 0.
     */
    private ArrayList<Zennorio.PadInfo> padInfos = new ArrayList<>();
    int gameFrameSeconds = 0;
    DomainParseEntity domainEntity = null;
    DomainParseEntity lsDomainParseEntity = null;
    /**
     * -1 until setCacheRotate is called; kept apart from cachedRotationValue, which has its own
     * setter.
     */
    private int cacheRotate = -1;
    /**
     * Rebuilt from lsDomainParseEntity by setLsDomainParseEntity and set to null by reset; while
     * null every port getter falls back to its default.
     */
    private PortInfo portInfo = null;
    /**
     * When false, isCurrentDomainUsable reports false for any non-empty LS list.
     */
    private boolean shouldCheckAddress = true;
    private int clientCount = 0;
    /**
     * A negative value tells getCodecName to choose between H264 and H265 from the useH265 flag
     * instead of indexing its name table.
     */
    private int lsCodec = -1;
    private int cacheCount = -1;
    /**
     * Never null through this class's setters: setPlotConfig swaps null for a fresh PlotConfig and
     * resetSession makes a new one, so setEnableLsPlot can write through it directly.
     */
    private LsLaunchRspEntity.PlotConfig plotConfig = new LsLaunchRspEntity.PlotConfig();
    private int connectType = -1;

    public String getASessionId() {
        return this.aSessionId;
    }

    public int getConnectionType() {
        return this.connectType;
    }

    public String getControlSessionId() {
        return this.controlSessionId;
    }

    public int getDefaultTvMouseMode() {
        return this.defaultTvMouseMode;
    }

    public int getDirectPort() {
        return this.directPort;
    }

    public String getDirectIpAddress() {
        return this.directIpAddress;
    }

    public long getTotalGamePadNum() {
        return totalGamePadNum;
    }

    public int getVpadCapability() {
        return vpadCapability;
    }

    public String getVSessionId() {
        return this.vSessionId;
    }

    /**
     * Returns the vpadId of the single stored pad, narrowed from long to int, or -1 when there is
     * no pad; hasValidPad, hasAllocateControl and getDefaultVPadId all build on this.
     */
    public int getVpadId() {
        ArrayList<Zennorio.PadInfo> arrayList = this.padInfos;
        // Both the empty list and a null first element give -1, so the caller never has to tell
        // those cases apart.
        if (arrayList != null && !arrayList.isEmpty() && this.padInfos.get(0) != null) {
            return (int) this.padInfos.get(0).vpadId;
        }
        return -1;
    }

    public int getVpadNum() {
        return this.vpadNum;
    }

    public int getVpadHeight() {
        return this.vpadHeight;
    }

    public int getLocalPort() {
        return this.localPort;
    }

    public int getPendingPort() {
        return this.pendingPort;
    }

    public int getLsCodec() {
        return this.lsCodec;
    }

    public String getRegion() {
        return this.region;
    }

    public List<LsLaunchRspEntity.SceneWindowsExBean> getSceneWindowsEx() {
        return getSceneWindows();
    }

    public List<LsLaunchRspEntity.SceneWindowsExBean> getSceneWindowsExBeans() {
        return getSceneWindows();
    }

    public List<LsLaunchRspEntity.SceneWindowsExBean> getSceneWindows() {
        return this.sceneWindows;
    }

    public AreaAccessInfo.BodyBean.DialPoint getDialPoint() {
        return this.dialPoint;
    }

    public String getBeHostIp() {
        return this.beHostIp;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getBeParseEntities() {
        return this.beParseEntities;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getLsParseEntities() {
        return this.lsParseEntities;
    }

    public boolean hasReportedKeyboardStatus() {
        return this.hasReportedKeyboardStatus;
    }

    /**
     * True when there is no LS list at all; false when address checking is off or the current LS
     * entity is missing or is not the last entry; otherwise true if that entity has no statuses or
     * at least one status is in use.
     */
    public boolean isCurrentDomainUsable() {
        CopyOnWriteArrayList<DomainParseEntity> copyOnWriteArrayList = this.lsParseEntities;
        if (copyOnWriteArrayList == null || copyOnWriteArrayList.size() == 0) {
            return true;
        }
        CopyOnWriteArrayList<DomainParseEntity> copyOnWriteArrayList2 = this.lsParseEntities;
        // Compares the last list element with the current entity by reference, so an equal but
        // separate DomainParseEntity copy counts as a different entity and the answer is false.
        if (!this.shouldCheckAddress || this.lsDomainParseEntity == null || copyOnWriteArrayList2.get(copyOnWriteArrayList2.size() - 1) != this.lsDomainParseEntity) {
            return false;
        }
        CopyOnWriteArrayList<AddressUseStatus> copyOnWriteArrayList3 = this.lsDomainParseEntity.mAddressUseStatuses;
        if (copyOnWriteArrayList3 != null && copyOnWriteArrayList3.size() != 0) {
            Iterator<AddressUseStatus> it = copyOnWriteArrayList3.iterator();
            while (it.hasNext()) {
                if (it.next().isInUse()) {
                    return true;
                }
            }
            // Every status exists but none is marked in use, which this method treats as the
            // current domain no longer being usable.
            return false;
        }
        return true;
    }

    /**
     * getAddressStatusByType never returns null; with no domain entry it returns a new default
     * AddressUseStatus, so the answer is then that fresh object's disable state.
     */
    public boolean isHostDomainDisabled() {
        DomainParseEntity domainParseEntity = getLsDomainParseEntity();
        if (domainParseEntity != null) {
            return getAddressStatusByType(domainParseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain).isDisable();
        }
        return false;
    }

    public boolean isIpv6Disabled() {
        DomainParseEntity domainParseEntity = getLsDomainParseEntity();
        if (domainParseEntity != null) {
            AddressUseStatus addressStatusByType = getAddressStatusByType(domainParseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
            // Both conditions must hold: the ipv6 entry is marked disabled and it carries an
            // address, so a disabled but empty ipv6 entry does not count.
            if (addressStatusByType != null && addressStatusByType.isDisable() && !TextUtils.isEmpty(addressStatusByType.getAddress())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Looks only at the first in-use status of the current LS entity: the answer is true when that
     * status is ipv4 and the same entity also holds an ipv6 entry with an address that is not
     * disabled.
     */
    public boolean isIpv4Usable() {
        DomainParseEntity domainParseEntity = getLsDomainParseEntity();
        if (domainParseEntity != null) {
            CopyOnWriteArrayList<AddressUseStatus> copyOnWriteArrayList = domainParseEntity.mAddressUseStatuses;
            if (copyOnWriteArrayList != null) {
                for (int i = 0; i < copyOnWriteArrayList.size(); i++) {
                    AddressUseStatus addressUseStatus = copyOnWriteArrayList.get(i);
                    if (addressUseStatus.isInUse()) {
                        AddressUseStatus addressStatusByType = getAddressStatusByType(copyOnWriteArrayList, AddressUseStatus.ConnectType.ipv6);
                        // The ipv6 lookup runs only after an in-use status is found; if the entity
                        // has no ipv6 entry the check runs against a new default status instead of
                        // failing.
                        return addressUseStatus.getConnectType() == AddressUseStatus.ConnectType.ipv4 && !TextUtils.isEmpty(addressStatusByType.getAddress()) && !addressStatusByType.isDisable();
                    }
                }
            }
            return false;
        }
        return false;
    }

    public boolean isLaunchSuccess() {
        return this.launchSuccess;
    }

    public boolean isLsConnected() {
        return this.lsConnected;
    }

    public boolean isRemoteSessionActive() {
        return this.remoteSessionActive;
    }

    public boolean isAnySessionActive() {
        return this.localSessionActive || this.remoteSessionActive;
    }

    public boolean isRenderTimerTriggered() {
        return this.wedataIntervals;
    }

    public void setRenderTimerTriggered(boolean triggered) {
        this.wedataIntervals = triggered;
    }

    public boolean isWebsocketConnected() {
        return this.websocketConnect;
    }

    public boolean isEntityReady() {
        return this.entityReady;
    }

    public boolean isStandaloneDcsctpEnable() {
        return this.standaloneDcsctpEnable;
    }

    public boolean isStartChangeCodec() {
        return this.startChangeCodec;
    }

    public boolean isSupportMove() {
        return this.supportMove;
    }

    /**
     * The first be entity, in list order, that has an in-use status decides the result; later
     * entities are never looked at even when they differ.
     */
    public boolean hasDomainDisabled() {
        List<DomainParseEntity> beParseEntities = getBeParseEntities();
        if (beParseEntities == null) {
            return false;
        }
        for (int i = 0; i < beParseEntities.size(); i++) {
            DomainParseEntity domainParseEntity = beParseEntities.get(i);
            if (domainParseEntity != null) {
                CopyOnWriteArrayList<AddressUseStatus> statuses = domainParseEntity.mAddressUseStatuses;
                if (statuses != null) {
                    for (int j = 0; j < statuses.size(); j++) {
                        if (statuses.get(j).isInUse()) {
                            return getAddressStatusByType(statuses, AddressUseStatus.ConnectType.domain).isDisable();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as hasDomainDisabled: the first be entity with an in-use status decides, here by
     * whether its ipv6 entry has a non-empty address.
     */
    public boolean hasBeIpv6Address() {
        List<DomainParseEntity> beParseEntities = getBeParseEntities();
        if (beParseEntities == null) {
            return false;
        }
        for (int i = 0; i < beParseEntities.size(); i++) {
            DomainParseEntity domainParseEntity = beParseEntities.get(i);
            if (domainParseEntity != null) {
                CopyOnWriteArrayList<AddressUseStatus> statuses = domainParseEntity.mAddressUseStatuses;
                if (statuses != null) {
                    for (int j = 0; j < statuses.size(); j++) {
                        if (statuses.get(j).isInUse()) {
                            return !TextUtils.isEmpty(getAddressStatusByType(statuses, AddressUseStatus.ConnectType.ipv6).getAddress());
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasIpv6Entries() {
        return hasInUseIpv6(getBeParseEntities());
    }

    public boolean hasIpv6UsableEntries() {
        return hasInUseIpv6(getLsParseEntities());
    }

    /**
     * Walks entities in order and stops at the first in-use status of all of them: true if that
     * status is ipv6, false otherwise, and false when nothing is in use or the list is null.
     */
    public boolean hasInUseIpv6(List<DomainParseEntity> list) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            DomainParseEntity domainParseEntity = list.get(i);
            if (domainParseEntity != null) {
                CopyOnWriteArrayList<AddressUseStatus> statuses = domainParseEntity.mAddressUseStatuses;
                if (statuses != null) {
                    for (int j = 0; j < statuses.size(); j++) {
                        AddressUseStatus addressUseStatus = statuses.get(j);
                        if (addressUseStatus.isInUse()) {
                            if (addressUseStatus.getConnectType() == AddressUseStatus.ConnectType.ipv6) {
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A pad counts only when its id is positive and DataCenter3's control has not disabled vpads;
     * setPadInfoList clears that disabled flag whenever it stores a pad.
     */
    public boolean hasValidPad() {
        return getVpadId() > 0 && !DataCenter3.getInstance().getControl().vpadDisabled;
    }

    public boolean isAudioDownLinkProcess() {
        return this.audioDownLinkProcess;
    }

    public boolean isAutoRecover() {
        return this.autoRecover;
    }

    public boolean isCloudSession() {
        return this.cloudSession;
    }

    public boolean isLocalSessionActive() {
        return this.localSessionActive;
    }

    public boolean isVideoDownLinkProcess() {
        return this.videoDownLinkProcess;
    }

    /**
     * Example: idle 300, hold Integer.MAX_VALUE, left charge 120 gives 120; with all three unset
     * the result is Integer.MAX_VALUE.
     */
    public int getMinRemainingTime() {
        return Math.min(Math.min(this.idleDuration, this.holdDuration), this.leftChargeTime);
    }

    /**
     * Counts every set, positive counter down by elapsed; a counter may go below zero, e.g. idle
     * 30 with elapsed 50 becomes -20, and from then on it is no longer reduced because it fails
     * the greater-than-zero test.
     */
    public void reduceTimeouts(int elapsed) {
        int idle = this.idleDuration;
        if (idle != Integer.MAX_VALUE && idle > 0) {
            this.idleDuration = idle - elapsed;
        }
        int hold = this.holdDuration;
        if (hold != Integer.MAX_VALUE && hold > 0) {
            this.holdDuration = hold - elapsed;
        }
        int left = this.leftChargeTime;
        if (left != Integer.MAX_VALUE && left > 0) {
            this.leftChargeTime = left - elapsed;
        }
    }

    public void setIdleDuration(int duration) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setIdleDuration=" + duration);
        this.idleDuration = duration;
    }

    /**
     * Synchronized so the entity and the PortInfo built from it are replaced together under this
     * object's lock; each call builds a new PortInfo, even for the same entity.
     */
    public synchronized void setLsDomainParseEntity(DomainParseEntity domainParseEntity) {
        VIULogger.water(VIULogger.DEBUG, "LsLaunch", "setLsDomainParseEntity: " + domainParseEntity);
        this.lsDomainParseEntity = domainParseEntity;
        this.portInfo = PortInfoFactory.create(domainParseEntity);
    }

    void setLsHostIp(String ip) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLsHostIp=" + ip);
        this.lsHostIp = ip;
    }

    public void setLsSocketPort(int port) {
        this.lsSocketPort = port;
    }

    public void setPendingPort(int port) {
        this.pendingPort = port;
    }

    public void setPendingRetries(int retries) {
        this.pendingRetries = retries;
    }

    public void setVpadCapability(int capability) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setVpadCapability=" + capability);
        this.vpadCapability = capability;
    }

    public void setGameFrameSeconds(int seconds) {
        this.gameFrameSeconds = seconds;
    }

    /**
     * With gameFrameSeconds at 0 the render report is tried at once; otherwise a one-shot timer
     * named "game frame" tries it later, e.g. 5 seconds gives 5000 ms.
     */
    public void startRenderTimer() {
        VIULogger.water(VIULogger.WATER, "CoreData", "startRR2Timer: " + this.gameFrameSeconds);
        if (this.gameFrameSeconds == 0) {
            AppReporter reporter = AppReporter.getInstance();
            AppReportCode code = AppReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2;
            // The report goes out only if neither the timer nor the control render report was sent
            // before, so the two paths together send at most one of them.
            if (!reporter.hasReported(code) && !AppReporter.getInstance().hasReported(AppReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)) {
                AppReporter.getInstance().report(code);
                this.wedataIntervals = true;
            }
        } else {
            // Multiplying by 1000L makes the product a long, so a large seconds value cannot
            // overflow int arithmetic.
            TimeoutManager.getInstance().addSingleTimer("game frame", this.gameFrameSeconds * 1000L, new TimeoutCallback() {
                @Override
                public void onTimeout(String name, long actualTime) {
                    AppReporter reporter = AppReporter.getInstance();
                    AppReportCode code = AppReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2;
                    if (!reporter.hasReported(code) && !AppReporter.getInstance().hasReported(AppReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)) {
                        AppReporter.getInstance().report(code);
                        // Written from the timer callback, which can run on another thread than
                        // the one that started it.
                        DataCenter2.this.wedataIntervals = true;
                    }
                }
            });
        }
    }

    /**
     * Sets an empty string, not null, so callers that test for null still see a value here.
     */
    public void clearBeHostIp() {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> clearBeHostIp");
        this.beHostIp = "";
    }

    /**
     * Drops the three lists only; the current entities, host addresses and portInfo stay until
     * setLsDomainParseEntity, reset or their own setters change them.
     */
    public void clearDomainLists() {
        this.ipCandidates = null;
        this.beParseEntities = null;
        this.lsParseEntities = null;
    }

    public void clearPadList() {
        VIULogger.water(VIULogger.WATER, "CoreData", "clearPadList");
        this.padInfos.clear();
    }

    /**
     * Clears the in-use mark on every LS address but keeps the entities, so a later
     * findNextLsAddress finds nothing in use and starts again from the first entity.
     */
    public void resetLsAddressUse() {
        CopyOnWriteArrayList<DomainParseEntity> lsEntities = getLsParseEntities();
        if (lsEntities != null) {
            for (DomainParseEntity domainParseEntity : lsEntities) {
                CopyOnWriteArrayList<AddressUseStatus> statuses = domainParseEntity.mAddressUseStatuses;
                if (statuses != null && statuses.size() > 0) {
                    for (AddressUseStatus addressUseStatus : domainParseEntity.mAddressUseStatuses) {
                        addressUseStatus.setInUse(false);
                    }
                }
            }
        }
    }

    /**
     * Resets user, game and timing data; gameId becomes -1, not the 0 it starts with, and the
     * current LS entity, portInfo, host addresses and media session ids are left as they are.
     */
    public void resetSession() {
        this.uid = "";
        this.gameId = -1;
        this.flowId = "";
        this.vimId = 0L;
        this.leftChargeTime = Integer.MAX_VALUE;
        this.holdDuration = Integer.MAX_VALUE;
        this.idleDuration = Integer.MAX_VALUE;
        this.sessionDuration = 0L;
        this.cloudKey = "";
        this.ipCandidates = null;
        this.lsParseEntities = null;
        this.beParseEntities = null;
        this.audioDownLinkProcess = false;
        this.videoDownLinkProcess = false;
        this.standaloneDcsctpEnable = false;
        this.plotConfig = new LsLaunchRspEntity.PlotConfig();
        clearPadList();
    }

    void setBeSocketPort(int port) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBeSocketPort=" + port);
        this.beSocketPort = port;
    }

    /**
     * An empty or null key is replaced by a random 10-character string, so clientKey never ends up
     * empty through this setter.
     */
    public void setClientKey(String key) {
        if (TextUtils.isEmpty(key)) {
            key = DeviceUtils.randomString(10);
        }
        this.clientKey = key;
    }

    public void setEntityReady(boolean ready) {
        this.entityReady = ready;
    }

    /**
     * refreshParams runs after the new id is stored, so it sees the new value.
     */
    public void setGameId(int id) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setGameID=" + id);
        this.gameId = id;
        VIULogger.refreshParams();
    }

    public void setHoldDuration(int duration) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setHoldDuration=" + duration);
        this.holdDuration = duration;
    }

    public void setLeftChargeTime(int time) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLeftChargeTime=" + time);
        this.leftChargeTime = time;
    }

    /**
     * startTimerWedata runs before the flag is stored, so it sees the earlier state: from both
     * flags false, setting local active starts the render timer, and a later remote flag does not,
     * since local is already true.
     */
    public void setLocalSessionActive(boolean active) {
        startTimerWedata();
        this.localSessionActive = active;
    }

    /**
     * Same ordering as setLocalSessionActive; the timer starts whenever neither flag was set
     * before, even when active is false.
     */
    public void setRemoteSessionActive(boolean active) {
        startTimerWedata();
        this.remoteSessionActive = active;
    }

    public void setSessionDuration(long duration) {
        this.sessionDuration = duration;
    }

    public void setSpecialMode(boolean special) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setSpecialMode=" + special);
        this.specialMode = special;
    }

    /**
     * Synchronized so two concurrent session-flag changes cannot both pass the inactive check
     * while holding the lock; the flag writes themselves happen outside it.
     */
    public synchronized void startTimerWedata() {
        if (!isAnySessionActive()) {
            startRenderTimer();
        }
    }

    public void setTotalGamePadNum(long num) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setTotalGamePadNum=" + num);
        this.totalGamePadNum = num;
    }

    public void setUGameId(int id) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setuGameID=" + id);
        this.uGameId = id;
    }

    public int getGameId() {
        return this.gameId;
    }

    public int getUGameId() {
        return this.uGameId;
    }

    /**
     * A null id is ignored; an empty string is stored, and getFlowId will then replace it.
     */
    public void setFlowId(String id) {
        if (id != null) {
            this.flowId = id;
            VIULogger.refreshParams();
            VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setFlowID=" + id);
        }
    }

    public void setUid(String id) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setUID=" + id);
        this.uid = id;
    }

    public void setClientCount(int count) {
        this.clientCount = count;
    }

    public void setControllerGamePadUrl(String url) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setControllerGamePadUrl=" + url);
        this.controllerGamePadUrl = url;
    }

    public void setDefaultTvMouseMode(int mode) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setDefault_tv_mouse_mode=" + mode);
        this.defaultTvMouseMode = mode;
    }

    public void setGamePadAllEntity(GamePadAllEntity gamePadAllEntity) {
        this.gamePadAllEntity = gamePadAllEntity;
    }

    public void setGamePath(String path) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setGamePath=" + path);
        this.gamePath = path;
    }

    public void setLaunchSuccess(boolean success) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLaunchSuccess=" + success);
        this.launchSuccess = success;
    }

    public void setLsConnected(boolean connected) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLSConnected=" + connected);
        this.lsConnected = connected;
    }

    public void setPlotConfig(LsLaunchRspEntity.PlotConfig plotConfig) {
        // A null config becomes a fresh PlotConfig so later reads of enableLsPlot, here in the log
        // line and in setEnableLsPlot, always have an object.
        this.plotConfig = plotConfig == null ? new LsLaunchRspEntity.PlotConfig() : plotConfig;
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setLsPlotConfig enable=" + this.plotConfig.enableLsPlot);
    }

    public void setAutoRecover(boolean recover) {
        this.autoRecover = recover;
    }

    void setBeHostIp(String ip) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBeHostIp=" + ip);
        this.beHostIp = ip;
    }

    public void setBeParseEntities(CopyOnWriteArrayList<DomainParseEntity> copyOnWriteArrayList) {
        // Logs only non-empty lists; null and empty lists are still stored.
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setBeParseEntities=" + copyOnWriteArrayList);
        }
        this.beParseEntities = copyOnWriteArrayList;
    }

    public void setCacheRotate(int rotate) {
        VIULogger.water(VIULogger.WATER, "CoreData", "setCacheRotate:" + rotate);
        this.cacheRotate = rotate;
    }

    public void setCacheCount(int count) {
        this.cacheCount = count;
    }

    public void setCloudKey(String key) {
        this.cloudKey = key;
    }

    public void setCloudSession(boolean cloud) {
        this.cloudSession = cloud;
    }

    public void setConnectType(int type) {
        this.connectType = type;
    }

    public void setDialPoint(AreaAccessInfo.BodyBean.DialPoint dialPoint) {
        this.dialPoint = dialPoint;
    }

    public void setDirectIpAddress(String address) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setDirectIpAddress=" + address);
        this.directIpAddress = address;
    }

    public void setDirectPort(int port) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setDirectPort=" + port);
        this.directPort = port;
    }

    public void setDomainEntity(DomainParseEntity domainParseEntity) {
        this.domainEntity = domainParseEntity;
    }

    public void setEnableAudioDownLinkProcess(boolean enable) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setEnableAudioDownlinkProcess=" + enable);
        this.audioDownLinkProcess = enable;
    }

    public void setEnableLsPlot(boolean enable) {
        this.plotConfig.enableLsPlot = enable;
    }

    public void setEnableVideoDownLinkProcess(boolean enable) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setEnableVideoDownlinkProcess=" + enable);
        this.videoDownLinkProcess = enable;
    }

    public void setFlowSessionId(String id) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setFlowSessionID=" + id);
        this.flowSessionId = id;
    }

    /**
     * The info is stored even when it is not valid JSON; in that case the stack trace is printed
     * and the orientation is left alone.
     */
    public void setGameInfo(String info) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setGameInfo=" + info);
        this.gameInfo = info;
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jSONObject != null) {
            // An orientation set earlier through setOrientation wins over the one in the game
            // info, so the method stops here.
            if (DataCenter3.getInstance().getStreamData().hasCallSetOrientation) {
                VIULogger.water(VIULogger.WATER, "CoreData", "has called setOrientation interface，be Orientation is invalid");
                return;
            }
            // optInt gives 0 for a missing key, so only "portrait": 1 selects PORTRAIT; any other
            // value or no key gives LANDSCAPE.
            PlayOrientation playOrientation = jSONObject.optInt("portrait") == 1 ? PlayOrientation.PORTRAIT : PlayOrientation.LANDSCAPE;
            if (DataCenter3.getInstance().getStreamData().orientation == playOrientation) {
                return;
            }
            DataCenter3.getInstance().getStreamData().setOrientation(playOrientation);
            // The video rotation is refreshed only once rendering has begun; before that the new
            // orientation is only stored in stream data.
            if (RotationManager.getInstance().isRendered()) {
                RotationManager.getInstance().refreshVideoRotation();
            }
        }
    }

    public void setH265(boolean h265) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> CoreData->setH265=" + h265);
        // The flag is written only when it changes; setUseH265 writes the same field without this
        // test and without logging.
        if (this.useH265 != h265) {
            this.useH265 = h265;
        }
    }

    public void setHasReportedKeyboardStatus(boolean reported) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setHasReportKeyBoardStatus=" + reported);
        this.hasReportedKeyboardStatus = reported;
    }

    public void setLocalPort(int port) {
        this.localPort = port;
    }

    public void setLsCodec(int codec) {
        this.lsCodec = codec;
    }

    public void setLsParseEntities(CopyOnWriteArrayList<DomainParseEntity> copyOnWriteArrayList) {
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLSParseEntities=" + copyOnWriteArrayList);
        }
        this.lsParseEntities = copyOnWriteArrayList;
    }

    public void setLsSessionKey(String key) {
        this.lsSessionKey = key;
    }

    public void setAreaType(int type) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setAreaType=" + type);
        this.areaType = type;
    }

    public void setAreaSpecList(int mode, List<AreaSpecInfo> specList) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setAreaType: applyMode = " + mode + ", areaSpecList = " + new Gson().toJson(specList));
        this.applyMode = mode;
        this.areaSpecList = specList;
    }

    /**
     * Picks one default pad and stores it alone; a null, empty or all-invalid list keeps the pads
     * already stored and leaves vpadDisabled unchanged.
     */
    public void setPadInfoList(List<Zennorio.PadInfo> list) {
        String message;
        if (list != null && !list.isEmpty()) {
            // Prefer a virtual pad without a bound physical pad, otherwise any virtual pad
            Zennorio.PadInfo defaultPad = null;
            // First pass: a pad with a positive vpadId and no bound dpad; e.g. for pads (vpad 3,
            // dpad 7) and (vpad 5, dpad 0) it picks vpad 5.
            for (Zennorio.PadInfo padInfo : list) {
                if (padInfo != null && padInfo.dpadId == 0L && padInfo.vpadId > 0L) {
                    defaultPad = padInfo;
                    break;
                }
            }
            if (defaultPad == null) {
                // Second pass runs only when no unbound pad exists: the first pad with a positive
                // vpadId, whatever its dpadId, so from (vpad 3, dpad 7) alone it picks vpad 3.
                for (Zennorio.PadInfo padInfo : list) {
                    if (padInfo != null && padInfo.vpadId > 0L) {
                        defaultPad = padInfo;
                        break;
                    }
                }
            }
            if (defaultPad == null) {
                message = "set padInfoList no valid default pad, keep existing";
            } else {
                this.padInfos.clear();
                this.padInfos.add(defaultPad);
                // Storing a new pad turns vpad input back on in DataCenter3's control, which
                // hasValidPad then reads.
                DataCenter3.getInstance().getControl().setVpadDisabled(false);
                message = "set default pad vpadId=" + defaultPad.vpadId + ", dpadId=" + defaultPad.dpadId;
            }
        } else {
            message = "set padInfoList empty/null, keep existing";
        }
        VIULogger.water(VIULogger.WATER, "CoreData", message);
    }

    public void setRegion(String region) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setRegion=" + region);
        this.region = region;
    }

    public void setResourceDomain(String domain) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> resourceDomain=" + domain);
        this.resourceDomain = domain;
    }

    public void setSceneWindows(List<LsLaunchRspEntity.SceneWindowsExBean> list) {
        this.sceneWindows = list;
    }

    public void setSessionType(int type) {
        this.sessionType = type;
    }

    public void setShouldCheckAddress(boolean check) {
        this.shouldCheckAddress = check;
    }

    public void setStandaloneDcsctpEnable(boolean enable) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setStandaloneDcsctpEnable=" + enable);
        this.standaloneDcsctpEnable = enable;
    }

    public void setStartChangeCodec(boolean start) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setStartChangeCodec=" + start);
        this.startChangeCodec = start;
    }

    public void setSupportMove(boolean support) {
        this.supportMove = support;
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setSupportMove=" + support);
    }

    public void setVSessionId(String id) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setvSessionId=" + id);
        // An empty or null id is ignored so a later empty report cannot wipe a known session id;
        // only reset clears it.
        if (!TextUtils.isEmpty(id)) {
            this.vSessionId = id;
        }
    }

    public void setControlSessionId(String id) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setControlSessionId=" + id);
        if (!TextUtils.isEmpty(id)) {
            this.controlSessionId = id;
        }
    }

    public void setVimId(long id) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setVimID=" + id);
        this.vimId = id;
    }

    public void setVpadBufferSize(int size) {
        this.vpadBufferSize = size;
    }

    public void setVpadHeight(int height) {
        this.vpadHeight = height;
    }

    public void setVpadNum(int num) {
        this.vpadNum = num;
    }

    public void setWebsocketConnected(boolean connected) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setWebsocketConnect=" + connected);
        this.websocketConnect = connected;
    }

    /**
     * Creates an id of "0_" plus 12 random characters when none is set, through setFlowId so it is
     * logged and refreshParams runs; obtainFlowId instead makes a 32-character UUID hex string, so
     * the id format depends on which one runs first.
     */
    public String getFlowId() {
        if (TextUtils.isEmpty(this.flowId)) {
            setFlowId("0_" + DeviceUtils.randomString(12));
        }
        return this.flowId;
    }

    public void setASessionId(String id) {
        VIULogger.water(VIULogger.WATER, "CoreData", "API-> setaSessionId=" + id);
        if (!TextUtils.isEmpty(id)) {
            this.aSessionId = id;
        }
    }

    public int getAreaType() {
        return this.areaType;
    }

    /**
     * Port from the current PortInfo, or the fixed default 48000 when that value is not positive;
     * with custom ports configured on the player a zero or negative value is returned unchanged.
     * Example: portInfo null, no custom ports gives 48000.
     */
    public int getAudioPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getAudioPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 48000;
        }
        return port;
    }

    /**
     * Same fallback as getAudioPort, with 51880 as the default.
     */
    public int getAuxiliaryPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getAuxiliaryPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 51880;
        }
        return port;
    }

    /**
     * Same fallback as getAudioPort, with 47996 as the default.
     */
    public int getExtraPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getExtraPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 47996;
        }
        return port;
    }

    public int getBeSocketPort() {
        return this.beSocketPort;
    }

    public int getCacheRotate() {
        return this.cacheRotate;
    }

    public String getClientKey() {
        return this.clientKey;
    }

    public int getClientCount() {
        return this.clientCount;
    }

    /**
     * Same fallback as getAudioPort, with 47998 as the default.
     */
    public int getControlPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getControlPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 47998;
        }
        return port;
    }

    public DomainParseEntity getDomainEntity() {
        return this.domainEntity;
    }

    public DomainParseEntity getLsDomainParseEntity() {
        return this.lsDomainParseEntity;
    }

    public String getLsSessionKey() {
        return this.lsSessionKey;
    }

    /**
     * Same fallback shape, but the default is 0, so without a PortInfo value the result is 0
     * whether or not custom ports are set.
     */
    public int getDownlinkPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getDownlinkPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 0;
        }
        return port;
    }

    /**
     * Same fallback as getAudioPort, with 48001 as the default.
     */
    public int getInputPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getInputPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 48001;
        }
        return port;
    }

    public long getSessionDuration() {
        return this.sessionDuration;
    }

    /**
     * Same fallback as getAudioPort, with 47995 as the default.
     */
    public int getVideoPort() {
        PortInfo portInfo = this.portInfo;
        int port = portInfo == null ? 0 : portInfo.getVideoPort();
        if (!DataCenter3.getInstance().getPlayer().hasCustomPorts() && port <= 0) {
            return 47995;
        }
        return port;
    }

    public int getVpadBufferSize() {
        return this.vpadBufferSize;
    }

    /**
     * Reads the codec and the H265 flag from DataCenter3's session, not from this object's own
     * fields, so the two agree only when that session is this instance.
     */
    public String getCodecName() {
        boolean h265 = DataCenter3.getInstance().getSession().useH265;
        int codec = DataCenter3.getInstance().getSession().getLsCodec();
        // Example: codec -1 with useH265 true gives "H265"; codec 3 indexes the table and gives
        // "VP9"; codec 9 gives "UNKNOWN".
        if (codec < 0) {
            return h265 ? "H265" : "H264";
        }
        if (codec <= 5) {
            return (new String[]{"H264", "H265", "VP8", "VP9", "FAKE264", "AV1"})[codec];
        }
        return "UNKNOWN";
    }

    /**
     * 2 when PlayConfig reports the alternate environment, otherwise 1; the gamepad URLs carry
     * this value.
     */
    public int getEnv() {
        if (PlayConfig.getInstance().isAlternateEnv()) {
            return 2;
        }
        return 1;
    }

    /**
     * Every value is Base64-url encoded as a string, numbers included through string
     * concatenation; on a JSONException the trace is printed and the fields put so far are
     * returned.
     */
    public String buildGamePadJson(int vpadId, String vpadCert) {
        JSONObject object = new JSONObject();
        try {
            object.put("host", DeviceUtils.encodeBase64Url(PlayConfig.getInstance().getHost()));
            object.put("port", DeviceUtils.encodeBase64Url("" + PlayConfig.getInstance().getPort()));
            object.put("gid", DeviceUtils.encodeBase64Url("" + getUGameId()));
            // getFlowId can create and store a new flow id as a side effect when none is set.
            object.put("flowId", DeviceUtils.encodeBase64Url(getFlowId()));
            object.put("uuid", DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().uuid));
            object.put("vPadId", DeviceUtils.encodeBase64Url("" + vpadId));
            object.put("aToken", DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().aToken));
            object.put("vPadCert", DeviceUtils.encodeBase64Url(vpadCert));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The base page depends on the test environment flag; channel is 1 in touch mode and 2
     * otherwise. With asJson the JSON form is returned, which lacks the env, isH5 and channel
     * fields that the URL carries.
     */
    public String buildGamePadUrl(int vpadId, String vpadCert, boolean asJson) {
        String baseUrl = DataCenter3.getInstance().getEnvConfig().isTestEnv() ? "http://gamepad.example/joystick/test/index.html#/v3"
                : "http://gamepad.example/joystick/product/index.html#/v3";
        int channel = PlayConfig.getInstance().isTouchMode() ? 1 : 2;
        if (asJson) {
            return buildGamePadJson(vpadId, vpadCert);
        }
        // The host goes in the "add" parameter; each value is Base64-url encoded the same way as
        // in buildGamePadJson.
        return baseUrl + "?add=" + DeviceUtils.encodeBase64Url(PlayConfig.getInstance().getHost()) + "&port="
                + DeviceUtils.encodeBase64Url("" + PlayConfig.getInstance().getPort()) + "&vPadId="
                + DeviceUtils.encodeBase64Url("" + vpadId) + "&gid=" + DeviceUtils.encodeBase64Url("" + getUGameId()) + "&env="
                + DeviceUtils.encodeBase64Url("" + getEnv()) + "&flowId=" + DeviceUtils.encodeBase64Url(getFlowId()) + "&uuid="
                + DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().uuid) + "&aToken=" + DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().aToken)
                + "&vPadCert=" + DeviceUtils.encodeBase64Url(vpadCert) + "&isH5=" + DeviceUtils.encodeBase64Url("" + DataCenter3.getInstance().getControl().h5)
                + "&channel=" + DeviceUtils.encodeBase64Url("" + channel);
    }

    /**
     * Choice order: a test page comes first and keeps channel 2; otherwise touch mode picks the
     * touch page, test or product by envType 1, and sets channel 1; any other case uses the
     * product page with channel 2.
     */
    public String buildTouchGamePadUrl(int vpadId, String vpadCert, boolean asJson) {
        boolean testPage = PlayConfig.getInstance().isTestPage();
        int channel = 2;
        String baseUrl;
        if (testPage) {
            baseUrl = "http://gamepad.example/joystick/test/index.html#/v3";
        } else if (PlayConfig.getInstance().isTouchMode()) {
            int envType = DataCenter3.getInstance().getEnvConfig().envType;
            channel = 1;
            baseUrl = envType == 1 ? "http://gamepad.example/joystick/test/index.html#/v3Touch"
                    : "http://gamepad.example/joystick/product/index.html#/v3Touch";
        } else {
            baseUrl = "http://gamepad.example/joystick/product/index.html#/v3";
        }
        // As in buildGamePadUrl, the JSON form ignores the page and channel chosen above.
        if (asJson) {
            return buildGamePadJson(vpadId, vpadCert);
        }
        return baseUrl + "?add=" + DeviceUtils.encodeBase64Url(PlayConfig.getInstance().getHost()) + "&port="
                + DeviceUtils.encodeBase64Url("" + PlayConfig.getInstance().getPort()) + "&vPadId="
                + DeviceUtils.encodeBase64Url("" + vpadId) + "&gid=" + DeviceUtils.encodeBase64Url("" + getUGameId()) + "&env="
                + DeviceUtils.encodeBase64Url("" + getEnv()) + "&flowId=" + DeviceUtils.encodeBase64Url(getFlowId()) + "&uuid="
                + DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().uuid) + "&aToken=" + DeviceUtils.encodeBase64Url(DataCenter3.getInstance().getControl().aToken)
                + "&vPadCert=" + DeviceUtils.encodeBase64Url(vpadCert) + "&isH5=" + DeviceUtils.encodeBase64Url("" + DataCenter3.getInstance().getControl().h5)
                + "&channel=" + DeviceUtils.encodeBase64Url("" + channel);
    }

    /** selectAddress: the LS launch's name for getAddressStatusByType. */
    public AddressUseStatus selectAddress(CopyOnWriteArrayList<AddressUseStatus> statuses, AddressUseStatus.ConnectType type) {
        // Same result as getAddressStatusByType, including a new default status when no entry
        // matches.
        return getAddressStatusByType(statuses, type);
    }

    /**
     * Returns the first status whose connect type has the same enum ordinal, in list order; on a
     * miss it logs and returns a new AddressUseStatus that is not in the list, so flags set on it
     * change nothing stored.
     */
    public AddressUseStatus getAddressStatusByType(CopyOnWriteArrayList<AddressUseStatus> copyOnWriteArrayList, AddressUseStatus.ConnectType connectType) {
        if (copyOnWriteArrayList != null) {
            for (int i = 0; i < copyOnWriteArrayList.size(); i++) {
                if (copyOnWriteArrayList.get(i).getConnectType().ordinal() == connectType.ordinal()) {
                    return copyOnWriteArrayList.get(i);
                }
            }
        }
        VIULogger.water(VIULogger.WATER, "CoreData", "find getAddressStatusByType error");
        return new AddressUseStatus();
    }

    /**
     * Marks one address of the entity in use and makes the entity current: a usable domain entry
     * is preferred, otherwise the first non-domain entry in list order that is enabled and has an
     * address. Other in-use marks are not cleared. With no usable address only a log line is
     * written and the current state stays.
     */
    private void applyDomainEntity(DomainParseEntity domainParseEntity, boolean isBe) {
        String message;
        CopyOnWriteArrayList<AddressUseStatus> copyOnWriteArrayList;
        if (domainParseEntity != null && (copyOnWriteArrayList = domainParseEntity.mAddressUseStatuses) != null && copyOnWriteArrayList.size() != 0) {
            AddressUseStatus addressStatusByType = getAddressStatusByType(domainParseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain);
            if (!addressStatusByType.isDisable() && !TextUtils.isEmpty(addressStatusByType.getAddress())) {
                addressStatusByType.setInUse(true);
                applyHostAddress(addressStatusByType.getAddress(), isBe);
                // be side: the entity and its port become the be endpoint; LS side: the entity
                // becomes current, which also rebuilds portInfo.
                if (isBe) {
                    setDomainEntity(domainParseEntity);
                    setBeSocketPort(domainParseEntity.getPort());
                    return;
                } else {
                    setLsDomainParseEntity(domainParseEntity);
                    return;
                }
            }
            // Fallback scan in list order, e.g. with the domain entry disabled and entries (ipv6
            // empty, ipv4 with an address) the ipv4 entry is chosen.
            for (int i = 0; i < domainParseEntity.mAddressUseStatuses.size(); i++) {
                AddressUseStatus addressUseStatus = domainParseEntity.mAddressUseStatuses.get(i);
                if (addressUseStatus.getConnectType() != AddressUseStatus.ConnectType.domain && !addressUseStatus.isDisable() && !TextUtils.isEmpty(addressUseStatus.getAddress())) {
                    addressUseStatus.setInUse(true);
                    VIULogger.water(VIULogger.WATER, "CoreData", "use ip resource " + addressUseStatus);
                    applyHostAddress(addressUseStatus.getAddress(), isBe);
                    if (isBe) {
                        setDomainEntity(domainParseEntity);
                        setBeSocketPort(domainParseEntity.getPort());
                        return;
                    } else {
                        setLsDomainParseEntity(domainParseEntity);
                        return;
                    }
                }
            }
            message = "domain no valid address :" + domainParseEntity.toString();
        } else {
            message = "entity null";
        }
        VIULogger.water(VIULogger.WATER, "CoreData", message);
    }

    /**
     * Only routes the address; the be or LS entity is set separately by the caller.
     */
    void applyHostAddress(String address, boolean isBe) {
        if (isBe) {
            setBeHostIp(address);
        } else {
            setLsHostIp(address);
        }
    }

    public void findNextBeAddress() {
        findNextAddress(getBeParseEntities(), true);
    }

    public void findNextLsAddress() {
        findNextAddress(getLsParseEntities(), false);
    }

    /**
     * Moves the in-use mark one step forward: within the entity holding it, to the next usable
     * address; else to the next entity, wrapping to the first; if no address is in use anywhere,
     * the first entity is applied. Null or empty input only logs.
     */
    void findNextAddress(List<DomainParseEntity> list, boolean isBe) {
        if (list != null && list.size() != 0) {
            // The list and status copies are snapshots for iteration, but they hold the same
            // status objects, so setInUse below changes the stored entities.
            CopyOnWriteArrayList<DomainParseEntity> entities = new CopyOnWriteArrayList<>(list);
            VIULogger.water(VIULogger.WATER, "CoreData", "start find next ip address  " + entities);
            for (int i = 0; i < entities.size(); i++) {
                DomainParseEntity domainParseEntity = entities.get(i);
                // LS entities that are not enabled are skipped while looking for the in-use mark;
                // be entities are checked whatever their enable state.
                if (domainParseEntity != null && domainParseEntity.mAddressUseStatuses != null && (isBe || domainParseEntity.isEnable())) {
                    CopyOnWriteArrayList<AddressUseStatus> statuses = new CopyOnWriteArrayList<>(domainParseEntity.mAddressUseStatuses);
                    for (int j = 0; j < statuses.size(); j++) {
                        AddressUseStatus addressUseStatus = statuses.get(j);
                        if (addressUseStatus != null && addressUseStatus.isInUse()) {
                            // The current address is released before searching, so if no later
                            // usable address exists and the next entity offers none, nothing stays
                            // in use.
                            addressUseStatus.setInUse(false);
                            // Searches only forward from the released address; earlier addresses
                            // in the same entity come back only after wrapping through
                            // applyDomainEntity, which starts from the domain entry again.
                            while (j < statuses.size() - 1) {
                                j++;
                                AddressUseStatus nextStatus = statuses.get(j);
                                if (!TextUtils.isEmpty(nextStatus.getAddress()) && !nextStatus.isDisable()) {
                                    nextStatus.setInUse(true);
                                    VIULogger.water(VIULogger.WATER, "CoreData", "find ip resource " + nextStatus.toString());
                                    applyHostAddress(nextStatus.getAddress(), isBe);
                                    if (isBe) {
                                        setDomainEntity(domainParseEntity);
                                        setBeSocketPort(domainParseEntity.getPort());
                                    } else {
                                        setLsDomainParseEntity(domainParseEntity);
                                    }
                                    return;
                                }
                            }
                            VIULogger.water(VIULogger.ERROR, "CoreData", "current domain no valid address,find next domain");
                            // Example: with two entities and the mark in the second, (1 + 1) % 2
                            // picks the first; with a single entity it picks the same entity
                            // again. The enable state of the chosen entity is not checked here.
                            DomainParseEntity nextEntity = entities.get((i + 1) % entities.size());
                            VIULogger.water(VIULogger.WATER, "CoreData", nextEntity.toString());
                            applyDomainEntity(nextEntity, isBe);
                            return;
                        }
                    }
                }
            }
            // Reached when no checked entity had an in-use address; the first entity is applied
            // even if it is a disabled LS entity.
            DomainParseEntity firstEntity = entities.get(0);
            VIULogger.water(VIULogger.WATER, "CoreData", "first get domain resource " + firstEntity.toString());
            applyDomainEntity(firstEntity, isBe);
            return;
        }
        VIULogger.water(VIULogger.WATER, "CoreData", "no DomainParseEntity data ");
    }

    public GamePadAllEntity getGamePadAllEntity() {
        return this.gamePadAllEntity;
    }

    /**
     * Builds an LS entity from a bare host and port: three statuses, domain and ipv6 without
     * address and ipv4 carrying the host. It becomes the current entity and is appended to
     * DataCenter3's session LS list, which is created when null.
     */
    public void addDomainEntity(String host, int port) {
        DomainParseEntity domainParseEntity = new DomainParseEntity();
        CopyOnWriteArrayList<AddressUseStatus> statuses = new CopyOnWriteArrayList<>();
        AddressUseStatus domainStatus = new AddressUseStatus();
        domainStatus.setConnectType(AddressUseStatus.ConnectType.domain);
        AddressUseStatus ipv6Status = new AddressUseStatus();
        ipv6Status.setConnectType(AddressUseStatus.ConnectType.ipv6);
        AddressUseStatus ipv4Status = new AddressUseStatus();
        ipv4Status.setConnectType(AddressUseStatus.ConnectType.ipv4);
        ipv4Status.setAddress(host);
        domainParseEntity.portType = 0;
        domainParseEntity.setPort(port);
        // The entity becomes current before its status list is attached below, so the PortInfo
        // built here comes from the entity as it is at this point.
        setLsDomainParseEntity(domainParseEntity);
        CopyOnWriteArrayList<DomainParseEntity> lsEntities = DataCenter3.getInstance().getSession().getLsParseEntities();
        if (lsEntities == null) {
            lsEntities = new CopyOnWriteArrayList<>();
        }
        statuses.add(domainStatus);
        statuses.add(ipv6Status);
        statuses.add(ipv4Status);
        domainParseEntity.setAddressUseStatuses(statuses);
        // No status is marked in use, so a later findNextLsAddress over this list applies its
        // first entity, which may not be this one.
        lsEntities.add(domainParseEntity);
        DataCenter3.getInstance().getSession().setLsParseEntities(lsEntities);
    }

    public LsLaunchRspEntity.PlotConfig getPlotConfig() {
        return this.plotConfig;
    }

    public String getLsHostIp() {
        return this.lsHostIp;
    }
    public String accessKey;
    public String appUserId;
    public String chargeId;
    public boolean forceHevc;
    public String port;
    public String sdkFlowId;
    public String ticket;
    public boolean useDecodeTypeOne;
    public String uuid;
    public int videoFps;
    public int videoHeight;
    public int videoWidth;
    public long vmid;
    private String accessTokenValue;
    private int activeTimeoutValue;
    private boolean audioUpboundValue;
    private boolean backendUseIpv6Value;
    private int bizIdValue;
    /** The stream rotation that came before the first frame was drawn (-1: none). */
    private int cachedRotationValue = -1;
    private boolean changingCodecValue;
    private boolean codecSwitchingValue;
    private int codecTypeValue;
    private String controllerRspValue;
    private int decoderTypeValue;
    private String deviceIdValue;
    private int downloadSpeedValue;
    private int encodeFormatValue;
    private String encoderTypeValue;
    private int engineServerBasePortValue;
    private String engineServerIpValue;
    private String engineSessionKeyValue;
    private boolean engineUseIpv6Value;
    private int forwardPortValue;
    private boolean ipv4DomainNotExistIpv6Value;
    private boolean ipv4DomainParseFailedValue;
    private boolean ipv4Ipv6NotConnectValue;
    private boolean ipv6StreamValue;
    private int leftDurationValue;
    private boolean lsUseIpV6Value;
    private int mediaPortValue;
    private boolean netSupportIpv6Value;
    private boolean nonControlSendEnabledValue;
    private int portInfoOrDefaultValue;
    private boolean readyRenderValue;
    private boolean readyRender2Value;
    private boolean reliableChannelValue;
    private long remainIdleDuration;
    private int requestedOrientationValue;
    private int retrievedTimeValue;
    private int sessionIdValue;
    private String startupControlDataValue;
    private boolean videoUpboundValue;
    /** No LS address is in use any more: the next one is taken from the top of the list (where spare addresses go). */
    public void clearAddressInUse() {
        CopyOnWriteArrayList<DomainParseEntity> entities = getLsParseEntities();
        if (entities != null) {
            for (DomainParseEntity entity : entities) {
                for (AddressUseStatus status : entity.mAddressUseStatuses) {
                    status.setInUse(false);
                }
            }
        }
        findNextLsAddress();
    }
    public void clearPadInfo() {
        clearPadList();
    }
    public String getAccessToken() { return accessTokenValue; }
    public int getBizId() { return bizIdValue; }
    public int getCachedRotation() { return cachedRotationValue; }
    public int getCodecType() { return codecTypeValue; }
    public String getControllerRsp() { return controllerRspValue; }
    public int getDecoderType() { return decoderTypeValue; }
    /** The session's pad: the first of the pad list a vPad grant filled, else vPad 0, the one the box's own input drives. */
    public int getDefaultVPadId() { return Math.max(getVpadId(), 0); }
    public String getDeviceId() { return deviceIdValue; }
    public int getDownloadSpeed() { return downloadSpeedValue; }
    public String getEncoderType() { return encoderTypeValue; }
    public int getEngineServerBasePort() { return engineServerBasePortValue; }
    public String getEngineServerIp() { return engineServerIpValue; }
    public String getEngineSessionKey() { return engineSessionKeyValue; }
    public int getForwardPort() { return forwardPortValue; }
    public boolean getHevc() { return useH265; }
    /** The most pads the game takes: the LS launch's maxVpadNum (0: no limit given). */
    public long getMaxGamePadCount() { return maxVpadNum; }
    public boolean isSupportMultiTouch() { return supportMultiTouch; }
    public int getMediaPort() { return mediaPortValue; }
    /** The player's pad on the server: the on-screen pad's state goes out as the session's default vPad. */
    public int getPlayerIndex() { return getDefaultVPadId(); }
    /**
     * Returns its own field, not a value derived from portInfo or the port getters.
     */
    public int getPortInfoOrDefault() { return portInfoOrDefaultValue; }
    public int getRequestedOrientation() { return requestedOrientationValue; }
    public int getRetrievedTime() { return retrievedTimeValue; }
    public int getSessionId() { return sessionIdValue; }
    private String signalHost;
    private int signalPort;
    /** The RTC signalling address of the LS launch reply. */
    public void setSignalAddress(String host, int port) {
        this.signalHost = host;
        this.signalPort = port;
    }
    /** The cloud engine's file service of the LS launch reply (the cloud file URLs of RemoteTaskHandle). */
    public void setEngineServer(String ip, int basePort, String sessionKey) {
        this.engineServerIpValue = ip;
        this.engineServerBasePortValue = basePort;
        this.engineSessionKeyValue = sessionKey;
    }
    public String getSignalHost() { return signalHost; }
    public int getSignalPort() { return signalPort; }
    public String getStartupControlData() { return startupControlDataValue; }
    /** The gamepad page's address for a pad (asJson: the mini program's JSON of the same fields). */
    public String getWebAddress(int vpadId, String vpadCert, boolean asJson) {
        return buildGamePadUrl(vpadId, vpadCert, asJson);
    }

    /** The touch page's address for a pad. */
    public String getWebModeAddress(int vpadId, String vpadCert, boolean asJson) {
        return buildTouchGamePadUrl(vpadId, vpadCert, asJson);
    }
    /** A vPad granted to this client (allocateControlVPad), which lets a watcher control. */
    public boolean hasAllocateControl() { return getVpadId() > 0; }
    /** Control is refused only to a client that joined to watch and was granted no vPad since. */
    public boolean hasControlPermission() {
        // Example: in watch mode with no stored pad (vpadId -1) the result is false; outside watch
        // mode it is always true.
        return !DataCenter3.getInstance().getAppConfig().isWatchMode() || hasAllocateControl();
    }
    public boolean isAudioUpbound() { return audioUpboundValue; }
    public boolean isBackendUseIpv6() { return backendUseIpv6Value; }
    /**
     * Same field as isLsConnected.
     */
    public boolean isConnected() { return lsConnected; }
    public boolean isEngineUseIpv6() { return engineUseIpv6Value; }
    public boolean isIpv4DomainNotExistIpv6() { return ipv4DomainNotExistIpv6Value; }
    public boolean isIpv4DomainParseFailed() { return ipv4DomainParseFailedValue; }
    public boolean isIpv4Ipv6NotConnect() { return ipv4Ipv6NotConnectValue; }
    public boolean isIpv6Stream() { return ipv6StreamValue; }
    public boolean isLsUseIpV6() { return lsUseIpV6Value; }
    public boolean isNetSupportIpv6() { return netSupportIpv6Value; }
    public boolean isNonControlSendEnabled() { return nonControlSendEnabledValue; }
    public boolean isReliableChannel() { return reliableChannelValue; }
    public boolean isVideoUpbound() { return videoUpboundValue; }
    /** Leaves the LS address in use for the next one in the list (after the last, the first). */
    public void refreshDomains() {
        // Within the current entity the next usable address comes first; a move to another entity
        // happens only when no later usable address is left.
        findNextLsAddress();
    }
    public void setActiveTimeout(int activeTimeout) { this.activeTimeoutValue = activeTimeout; }
    /**
     * A different field from cacheRotate, which setCacheRotate and getCacheRotate use.
     */
    public void setCachedRotation(int rotation) { this.cachedRotationValue = rotation; }
    public void setChangingCodec(boolean changingCodec) { this.changingCodecValue = changingCodec; }
    public void setCodecSwitching(boolean codecSwitching) { this.codecSwitchingValue = codecSwitching; }
    public void setEncodeFormat(int encodeFormat) { this.encodeFormatValue = encodeFormat; }
    public void setLeftDuration(int leftDuration) { this.leftDurationValue = leftDuration; }
    public void setReadyRender(boolean readyRender) { this.readyRenderValue = readyRender; }
    public void setReadyRender2(boolean readyRender2) { this.readyRender2Value = readyRender2; }
    public void setRemainIdleDuration(long seconds) { this.remainIdleDuration = seconds; }
    public void setSdkFlowId(String sdkFlowId) { this.sdkFlowId = sdkFlowId; }
    /**
     * Writes the same field as setH265 but without logging; getHevc reads it back.
     */
    public void setUseH265(boolean useH265) { this.useH265 = useH265; }
    private int ugid;
    private int waitSecondsAfterRR1;
    private boolean supportInputAudio;
    private boolean supportMultiTouch;
    private int srLevel;
    private String videoCodec;
    private int maxVpadNum;

    /**
     * A re-entered session: what the previous area and LS gave (flow, addresses, LS session ids, pads, launch and
     * connection state) goes; the game, the user and the session's settings stay for the new area.
     */
    public void reset() {
        this.flowId = "";
        this.ugid = 0;
        this.lsParseEntities = null;
        this.beParseEntities = null;
        this.lsDomainParseEntity = null;
        this.domainEntity = null;
        // With portInfo gone, every port getter returns its fixed default until
        // setLsDomainParseEntity runs again.
        this.portInfo = null;
        this.lsHostIp = null;
        this.aSessionId = "";
        this.vSessionId = "";
        this.controlSessionId = "";
        this.launchSuccess = false;
        this.lsConnected = false;
        clearPadList();
    }

    /** The session's flow id; a new one is made when the session has none yet. */
    public String obtainFlowId() {
        if (TextUtils.isEmpty(flowId)) {
            // A random UUID without dashes, 32 hex characters; getFlowId would make a shorter
            // "0_"-prefixed id instead.
            flowId = UUID.randomUUID().toString().replace("-", "");
        }
        return flowId;
    }

    /** The LS port: the one of the LS address in use, else the socket port set for it. */
    public int getLsPort() {
        // Example: an entity with port 0 or no entity gives lsSocketPort; an entity with port 443
        // gives 443.
        DomainParseEntity entity = this.lsDomainParseEntity;
        return entity != null && entity.getPort() > 0 ? entity.getPort() : this.lsSocketPort;
    }

    public int getUgid() {
        return ugid;
    }

    public void setUgid(int ugid) {
        this.ugid = ugid;
    }

    public void setWaitSecondsAfterRR1(int seconds) {
        this.waitSecondsAfterRR1 = seconds;
    }

    public void setSupportInputAudio(boolean support) {
        this.supportInputAudio = support;
    }

    /** The LS's game type (1 PC, 2 Android) is the game type the control stream and the input follow. */
    public void setGameServerType(int type) {
        // Not stored here; the value lives only in DataCenter3's control.
        DataCenter3.getInstance().getControl().setGameType(type);
    }

    public void setSupportMultiTouch(boolean support) {
        this.supportMultiTouch = support;
    }

    public void setSrLevel(int level) {
        this.srLevel = level;
    }

    public void setVideoCodec(String codec) {
        this.videoCodec = codec;
    }

    public void setMaxVpadNum(int num) {
        this.maxVpadNum = num;
    }

    /**
     * Same field as getMaxGamePadCount, returned as int instead of long.
     */
    public int getMaxTotalVPad() {
        return maxVpadNum;
    }
}
