/*
 * Holds the settings and per-session state of a cloud play session in one mutable object. This
 * covers credentials, user identity, the device description, the supported and joined play modes,
 * the stream protocol and many input and display flags. init stores the application context and
 * credentials, parses the user id into nUuid, starts an empty extraParams list, fills the
 * play-mode bit table, and derives gameType, streamProtocol and orientation from PlayConfig and
 * the caller's configuration. Many setters log the new value through VIULogger, masking tokens,
 * and then store it; the short setters near the end forward to them, so both names share one field
 * and one log line. Derived readers such as getPlayModesMask, getJoinModeMask, getDevMode,
 * getUserId, getDeviceId and resolveStreamProtocol combine fields at call time, so they follow the
 * latest setter calls. init must run before getPlayModesMask sees a non-empty mode list, and reset
 * clears only launch-scoped tokens and params.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.api.BitrateAdjustMode;
import com.draletro.core.api.ReportParams;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.PrintScreenEntity;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.api.DevType;
import com.draletro.play.api.GameType;
import com.draletro.play.api.LPEnv;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.api.PlayStreamFitType;
import com.draletro.play.config.PlayConfig;
import com.pb.nano.Zennorio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One mutable holder with no synchronized members. Most fields are public, so callers can write
 * them directly and skip the logging setters; a change made that way leaves no log line.
 */
public class DataCenter {

    /**
     * User id given to init. getUserId prefers it over appUserId, and the empty default counts as
     * unset for TextUtils.isEmpty.
     */
    public String uuid = "";

    /**
     * Numeric form of the user id, parsed in init. It stays at its previous value (0 on a fresh
     * object) when the id is not a decimal long.
     */
    public long nUuid;

    /**
     * Fallback id for getUserId, used only while uuid is null or empty.
     */
    public String appUserId;

    /**
     * The three token fields below start empty; reset puts appToken, appUniqueToken and areaToken
     * back to "".
     */
    public String appId = "";

    public String appToken = "";

    public String appUniqueToken = "";

    public String areaToken = "";

    /**
     * Always the application context taken in init, never the caller's own context object.
     */
    public Context appContext;

    public String accessKey = "";

    public String sign;

    public long timeStamp;

    public String nonce;

    public String bizId;

    public String accessKeySecret = "";

    /**
     * Chooses between phone and TV behaviour in getDevMode and getDeviceType; init and setDevType
     * both write it.
     */
    public boolean isPhone;

    public String udid;

    public String oaid;

    /**
     * Cleared back to "" by reset, as is lsLaunchExternalParams.
     */
    public String beLaunchExternalParams = "";

    public int roomId;

    public String ticket;

    public String ticketNonce;

    public long ticketStamp;

    public String gameDataLogAddress;

    /**
     * Written by setMiguStartOvertime and shown by toString; no getter exists in this class.
     */
    private int miguStartOvertime;

    public int authVer = 1;

    public String deviceModel;

    public String lsLaunchExternalParams = "";

    /**
     * Default 2; reset restores 2, so a value from setAllocateResourceType lasts only until the
     * next reset.
     */
    public int allocateResourceType = 2;

    /**
     * init makes it an empty list, reset sets it to null, and addExtraParam creates a list again
     * when it finds null, so readers must allow null after a reset.
     */
    public List<Zennorio.ExtraParam> extraParams;

    public ReportParams reportParams = new ReportParams();

    /**
     * getPlayModesMask ORs together the bit of each entry, looked up in playModeData.
     */
    public List<PlayMode> playModes = new ArrayList<>();

    /**
     * Single mode joined into. getJoinModeMask turns it into one bit, and isWatchMode compares it
     * with Watch.
     */
    private PlayMode joinMode;

    /**
     * Mode-to-bit table filled only by initPlayModeMap; it stays empty until init runs.
     */
    private Map<PlayMode, Integer> playModeData = new HashMap<>();

    private long targetUuid;

    private String meetingId;

    public boolean ipV6Priority;

    public boolean relativeMode;

    public boolean disableInputDevices;

    public boolean useSoftDecoder;

    public boolean noAuth;

    public boolean fullLandScape;

    public ScanCodeEntity scanCodeEntity;

    public PrintScreenEntity printScreenEntity;

    public boolean scanCodeMode;

    public boolean h5;

    public boolean disableAllInputCmd;

    public boolean liveStatus;

    public boolean noFreeVPad;

    public String sessionId;

    public boolean h265;

    public boolean showNameDesc;

    public long entryUuid;

    public long wallPaperId;

    public String archiveName;

    public boolean hideParentView;

    /**
     * 2 for a cloud native game and 1 otherwise; init recomputes it from PlayConfig each time it
     * runs.
     */
    public int gameType = 1;

    private int queueLevel;

    private int rSetId;

    /**
     * Configured protocol. init sets it to 1, and resolveStreamProtocol uses it only when
     * beStreamProtocol is 0.
     */
    private int streamProtocol;

    /**
     * Backend protocol; any non-zero value overrides streamProtocol in resolveStreamProtocol.
     */
    private int beStreamProtocol;

    private int rtcRenderType;

    public String configKey;

    public boolean openGamePadMouseMode;

    public boolean gamepadAsMouseEnabled;

    /**
     * Default true. setKeyEventHandleInSdk and setKeyEventHandleInSDK both write it;
     * isKeyEventHandleInSdk, isKeyInputEnabled and isKeyboardInputEnabled all read it.
     */
    private boolean keyEventHandleInSdk = true;

    public boolean openUsbDriverService;

    private boolean enableVfr;

    /**
     * Stays PORTRAIT until updateOrientation finds a landscape configuration.
     */
    public PlayOrientation orientation = PlayOrientation.PORTRAIT;

    private int kickedUuid;

    private boolean wifiLowLatency;

    private boolean decodeLowLatency;

    private boolean systemMouseHide;

    private boolean nativeFullScreen;

    private boolean enableNativeIme;

    private boolean enableSdkIme;

    private boolean interceptCmdAndConsume;

    /**
     * setInterceptCmdAndConsume sets this to true whatever value it is given.
     */
    private boolean callBackInterceptStatus;

    private long leftDuration;

    public int volume = 100;

    private boolean openFloatViewInput;

    private JSONObject baseInfo;

    private boolean disableDecodeFlow;

    private boolean streamChanged;

    /**
     * getDeviceId falls back to the global device id while this is null or empty.
     */
    private String deviceId;

    public String clientIsp;

    public String clientCountry;

    public String clientProvince;

    public String clientCity;

    public String clientAddress;

    /**
     * PHONE_DEV_NULL means no mode was chosen; getDevMode then derives the mode from isPhone.
     */
    private DevMode devMode = DevMode.PHONE_DEV_NULL;

    private long archiveId;

    private int userPolicy;

    private boolean autoRequestPermission;

    private boolean callOnNewInterface;

    private boolean signWithTicket;

    /**
     * Public and defaulting to v1; this class only stores and prints it.
     */
    public SignType signType = SignType.v1;

    public PlayQualityLevel appQualityLevel = PlayQualityLevel.P720;

    private PlayStreamFitType streamFitType = PlayStreamFitType.Rotate_activity;

    private BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.FLUENCY_FIRST;

    public int periodMs;

    public int timeoutMs;

    public int timeoutTotal;

    public LPEnv env = LPEnv.RELEASE;

    private boolean openSharp;

    /**
     * Count kept by setVPadNum and read by getVPadNum; no range check is applied.
     */
    private int vPadNum = 0;

    private boolean enableRotate;

    /**
     * Starts as "" rather than null, so getTargetSessionId returns null only after
     * setTargetSessionId(null).
     */
    private String targetSessionId = "";

    /**
     * Default true; read back only through isUseLsGamePad and toString.
     */
    private boolean useLsGamePad = true;

    public boolean tryH264;

    public boolean isUseLsGamePad() {
        return useLsGamePad;
    }

    public void setUseLsGamePad(boolean useLsGamePad) {
        this.useLsGamePad = useLsGamePad;
    }

    /**
     * context must not be null, because getApplicationContext is called on it before any other
     * step. Apart from that, each argument is stored as given, with no null or empty checks.
     */
    public void init(Context context,
                     String appId,
                     String accessKey,
                     String bizId,
                     String sign,
                     long timeStamp,
                     String nonce,
                     String userId,
                     String appToken,
                     boolean isPhone,
                     String accessKeySecret,
                     String udid,
                     String oaid) {

        // Keeping the application context means a passed-in Activity is not held by this object;
        // updateOrientation below still reads the caller's context.
        this.appContext = context.getApplicationContext();

        this.appId = appId;
        this.accessKey = accessKey;
        this.bizId = bizId;
        this.uuid = userId;
        this.appToken = appToken;
        this.isPhone = isPhone;
        this.udid = udid;
        this.oaid = oaid;

        this.accessKeySecret = accessKeySecret;
        this.sign = sign;
        this.timeStamp = timeStamp;
        this.nonce = nonce;

        // a non-numeric user id leaves nUuid unchanged
        try {
            // Long.parseLong also throws NumberFormatException for null, so a null id leaves nUuid
            // as it was. For example, "12345" gives 12345, while "u-12" or null keeps the old
            // value.
            this.nUuid = Long.parseLong(userId);
        } catch (NumberFormatException ignored) {
        }

        // Each init drops anything that addExtraParam added before it.
        this.extraParams = new ArrayList<>();

        // Brand and model joined by one space; for example, brand "BrandX" and model "M1" give
        // "BrandX M1".
        this.deviceModel = Build.BRAND + " " + Build.MODEL;

        // Must run before getPlayModesMask is called with a non-empty mode list. Running it again
        // only overwrites the same five entries with the same bits.
        initPlayModeMap();

        this.gameType = PlayConfig.getInstance().isCloudNativeGame() ? 2 : 1;
        // Each init sets the protocol back to 1, so a setStreamProtocol call made before init is
        // lost.
        this.streamProtocol = 1;

        // Runs last, after the fields above are set, so the orientation log follows the rest of
        // init.
        updateOrientation(context);

    }

    /**
     * A null context makes this a no-op and keeps the old values. Otherwise fullLandScape and
     * orientation both come from one configuration read, so they always agree.
     */
    public void updateOrientation(Context context) {
        if (context == null) {
            return;
        }

        Configuration cs = context.getResources().getConfiguration();
        // Any orientation other than landscape, such as portrait or undefined, sets fullLandScape
        // to false.
        this.setFullLandScape(cs.orientation == Configuration.ORIENTATION_LANDSCAPE);

        this.orientation = cs.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                PlayOrientation.LANDSCAPE : PlayOrientation.PORTRAIT;

        VIULogger.water(VIULogger.WATER, "AppData",
                "App orientation: " + ((this.orientation.ordinal() == 0)
                        ? "LANDSCAPE" : "PORTRAIT"));
    }

    /**
     * Clears the per-session launch data.
     */
    public void reset() {
        // Identity, credentials, modes, sessionId and the stream settings survive a reset; only
        // the launch tokens and params below change.
        appToken = "";
        appUniqueToken = "";
        // null rather than an empty list; addExtraParam creates a new list on its next call.
        extraParams = null;
        openUsbDriverService = false;
        areaToken = "";
        beLaunchExternalParams = "";
        lsLaunchExternalParams = "";
        allocateResourceType = 2;
        disableDecodeFlow = false;
    }

    /**
     * Gives each mode its own bit, so ORed masks can be split apart again: CutScreen 1, Assist 2,
     * Against 4, Watch 8 and Meeting 16. getJoinModeMask repeats these values by hand, so a change
     * here must be made there too.
     */
    private void initPlayModeMap() {
        playModeData.put(PlayMode.CutScreen, 0x00000001);
        playModeData.put(PlayMode.Assist, 0x00000002);
        playModeData.put(PlayMode.Against, 0x00000004);
        playModeData.put(PlayMode.Watch, 0x00000008);
        playModeData.put(PlayMode.Meeting, 0x00000010);
    }

    public boolean isAutoRequestPermission() {
        return autoRequestPermission;
    }

    public void setAutoRequestPermission(boolean autoRequestPermission) {
        this.autoRequestPermission = autoRequestPermission;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameDataLogAddress() {
        return gameDataLogAddress;
    }

    public void setGameDataLogAddress(String gameDataLogAddress) {
        this.gameDataLogAddress = gameDataLogAddress;
    }

    /**
     * Only toString reads the stored value.
     */
    public void setMiguStartOvertime(int miguStartOvertime) {
        this.miguStartOvertime = miguStartOvertime;
    }

    /**
     * The log prints "***" for any non-null token, including an empty one, and prints null only
     * for null.
     */
    public void setAppToken(String appToken) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setAppToken=" + (appToken == null ? null : "***"));
        this.appToken = appToken;
    }

    public long getTargetUuid() {
        return targetUuid;
    }

    public void setTargetUuid(long targetUuid) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setTargetUuid=" + targetUuid);
        this.targetUuid = targetUuid;
    }

    /**
     * Switching to another mode later does not clear disableAllInputCmd; only an explicit
     * setDisableAllInputCmd(false) does that.
     */
    public void setJoinMode(PlayMode m) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setJoinMode=" + m);

        joinMode = m;
        if (m == PlayMode.Watch) {
            setDisableAllInputCmd(true); //发来的是watch模式，强制也要设置
        }
    }

    public boolean isOpenFloatViewInput() {
        return openFloatViewInput;
    }

    public void setOpenFloatViewInput(boolean openFloatViewInput) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setOpenFloatViewInput" + openFloatViewInput);

        this.openFloatViewInput = openFloatViewInput;
    }

    public void setUserPolicy(int userPolicy) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setUserPolicy=" + userPolicy);
        this.userPolicy = userPolicy;
    }

    public int getUserPolicy() {
        return this.userPolicy;
    }

    /**
     * dType must not be null, since equals is called on it. Any type other than PHONE makes
     * isPhone false.
     */
    public void setDevType(DevType dType) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setDevType = " + dType);
        this.isPhone = dType.equals(DevType.PHONE);
    }

    public void setDevMode(DevMode devMode) {
        this.devMode = devMode;
    }

    /**
     * A mode set through setDevMode wins. While the mode is still PHONE_DEV_NULL, the result
     * follows isPhone at call time: isPhone true gives PHONE_DEV_TYPE, false gives TV_DEV_TYPE.
     */
    public DevMode getDevMode() {
        DevMode devMode = this.devMode;
        if (devMode == DevMode.PHONE_DEV_NULL) {
            devMode = isPhone ? DevMode.PHONE_DEV_TYPE : DevMode.TV_DEV_TYPE;
        }
        return devMode;
    }

    /**
     * True only when no supported mode is set and no join mode is set.
     */
    public boolean isNoModes() {
        return getPlayModesMask() == 0 && getJoinModeMask() == 0;
    }

    /**
     * Bit mask of all supported play modes.
     */
    public int getPlayModesMask() {
        // Null or empty playModes gives 0. For example, [Assist, Watch] gives 2 | 8 = 10, and a
        // repeated mode does not change the result because the bits are ORed.
        int mask = 0;
        if (this.playModes == null || this.playModes.size() == 0) {
            return mask;
        }

        for (int i = 0; i < this.playModes.size(); i++) {
            // The looked-up Integer is unboxed, so a mode missing from playModeData (for instance
            // before init) throws NullPointerException.
            mask |= playModeData.get(this.playModes.get(i));
        }
        return mask;
    }

    /**
     * Returns the single bit of joinMode, using the same values as initPlayModeMap, or 0 when
     * joinMode is null or not one of the five listed modes.
     */
    public int getJoinModeMask() {
        int mask = 0;
        if (this.joinMode == null) {
            return mask;
        }

        if (this.joinMode == PlayMode.CutScreen) {
            mask = 0x00000001;
        } else if (this.joinMode == PlayMode.Assist) {
            mask = 0x00000002;
        } else if (this.joinMode == PlayMode.Against) {
            mask = 0x00000004;
        } else if (this.joinMode == PlayMode.Watch) {
            mask = 0x00000008;
        } else if (this.joinMode == PlayMode.Meeting) {
            mask = 0x00000010;
        }
        return mask;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUID) {
        this.appUserId = appUID;
    }

    /**
     * Never returns null: uuid if non-empty, else appUserId if non-empty, else "".
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else if (!TextUtils.isEmpty(appUserId)) {
            return appUserId;
        } else {
            return "";
        }
    }

    /**
     * modes must not be null, because the log line calls toString on it after the field is
     * assigned. The list is kept by reference, so later changes to it change the mask.
     */
    public void setPlayModes(List<PlayMode> modes) {
        this.playModes = modes;
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setSupportMode=" + modes.toString());
    }

    public void setIpV6Priority(boolean ipV6Priority) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setIpV6Priority=" + ipV6Priority);
        this.ipV6Priority = ipV6Priority;
    }

    /**
     * Logs and writes only when the value changes, so setting the current value again leaves no
     * log line.
     */
    public void setRelativeMode(boolean relativeMode) {
        if (this.relativeMode != relativeMode) {
            VIULogger.water(VIULogger.WATER, "DataCenter",
                    "API-> setRelativeMode=" + relativeMode);
            this.relativeMode = relativeMode;
        }
    }

    public void setDisableInputDevices(boolean disableInputDevices) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setDisableInputDevices=" + disableInputDevices);
        this.disableInputDevices = disableInputDevices;
    }

    public void setFullLandScape(boolean fullLandScape) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setFullLandScape=" + fullLandScape);
        this.fullLandScape = fullLandScape;
    }

    public ScanCodeEntity getScanCodeEntity() {
        return scanCodeEntity;
    }

    public void setScanCodeEntity(ScanCodeEntity scanCodeEntity) {
        this.scanCodeEntity = scanCodeEntity;
    }

    /**
     * setJoinMode calls this with true for Watch, so a later call here can re-enable input while
     * still in Watch mode.
     */
    public void setDisableAllInputCmd(boolean mDisableAllInputCmd) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setDisableAllInputCmd=" + mDisableAllInputCmd);
        disableAllInputCmd = mDisableAllInputCmd;
    }

    public BitrateAdjustMode getBitrateAdjustMode() {
        return bitrateAdjustMode;
    }

    public void setBitrateAdjustMode(BitrateAdjustMode bitrateAdjustMode) {
        this.bitrateAdjustMode = bitrateAdjustMode;
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public JSONObject getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(JSONObject baseInfo) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setBaseInfo" + baseInfo);
        this.baseInfo = baseInfo;
    }

    public boolean isDisableDecodeFlow() {
        return disableDecodeFlow;
    }

    public void setDisableDecodeFlow(boolean disableDecodeFlow) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setDisableDecodeFlow=" + disableDecodeFlow);
        this.disableDecodeFlow = disableDecodeFlow;
    }

    public boolean isStreamChanged() {
        return streamChanged;
    }

    /**
     * No logging here, unlike most other stream settings.
     */
    public void setIsStreamChanged(boolean isStreamChanged) {
        this.streamChanged = isStreamChanged;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(long archiveId) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setArchiveId=" + archiveId);
        this.archiveId = archiveId;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setArchiveName=" + archiveName);
        this.archiveName = archiveName;
    }

    /**
     * The log line labels the value as setRoomPriority.
     */
    public void setRoomId(int roomId) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setRoomPriority=" + roomId);
        this.roomId = roomId;
    }

    /**
     * Replaces all five ticket fields together; isCallOnNewInterface and isSignWithTicket read the
     * last two.
     */
    public void setTicketInfo(String ticket,
                              String ticketNonce,
                              long ticketStamp,
                              boolean callOnNewInterface,
                              boolean signWithTicket) {
        this.ticket = ticket;
        this.ticketNonce = ticketNonce;
        this.ticketStamp = ticketStamp;
        this.callOnNewInterface = callOnNewInterface;
        this.signWithTicket = signWithTicket;
    }

    public boolean isCallOnNewInterface() {
        return this.callOnNewInterface;
    }

    public boolean isSignWithTicket() {
        return this.signWithTicket;
    }

    public void setH265(boolean h265) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> AppData->setH265=" + h265);
        this.h265 = h265;
    }

    public void setStreamProtocol(int protocol) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setStreamProtocol=" + protocol);
        this.streamProtocol = protocol;
    }

    public int getBeStreamProtocol() {
        return beStreamProtocol;
    }

    public void setBeStreamProtocol(int beStreamProtocol) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setBeStreamProtocol=" + beStreamProtocol);
        this.beStreamProtocol = beStreamProtocol;
    }

    /**
     * The backend's protocol wins, then the configured one (default 1);
     * without the RTC classes protocol 2 is always used.
     */
    public int resolveStreamProtocol() {
        // Only exactly 0 falls through to the configured value, so a negative backend value is
        // returned as is.
        int res = this.beStreamProtocol;
        if (res == 0) {
            res = this.streamProtocol;
            // A configured value of 0 or below becomes 1. For example, beStreamProtocol 0 and
            // streamProtocol 0 give 1, while beStreamProtocol 3 gives 3.
            if (res <= 0) {
                res = 1;
            }
        }
        // When RtcConfig reports the RTC classes as not loaded, the answer is 2 whatever the
        // fields hold.
        return !RtcConfig.isRtcClassLoaded() ? 2 : res;
    }

    public boolean isTryH264() {
        return tryH264;
    }

    public void setTryH264(boolean tryH264) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setTryH264=" + tryH264);
        this.tryH264 = tryH264;
    }

    public void setAllocateResourceType(int allocateResourceType) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setAllocateResourceType=" + allocateResourceType);
        this.allocateResourceType = allocateResourceType;
    }

    public void setSessionId(String sessionId) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setSessionId=" + sessionId);
        this.sessionId = sessionId;
    }

    /**
     * The token is masked in the log the same way as in setAppToken.
     */
    public void setAppUniqueToken(String appUniqueToken) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setAppUniqueToken=" + (appUniqueToken == null ? null : "***"));
        this.appUniqueToken = appUniqueToken;
    }

    public boolean isEnableRotate() {
        return enableRotate;
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    public boolean isOpenSharp() {
        return openSharp;
    }

    public void setOpenSharp(boolean openSharp) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> finalOpenSharp = " + openSharp);
        this.openSharp = openSharp;
    }

    public int getVPadNum() {
        return this.vPadNum;
    }

    public void setVPadNum(int num) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setVPadNum=" + num);
        this.vPadNum = num;
    }

    public String getTargetSessionId() {
        return this.targetSessionId;
    }

    public void setTargetSessionId(String id) {
        this.targetSessionId = id;
    }

    /**
     * Compares with Watch only; a null joinMode gives false.
     */
    public boolean isWatchMode() {
        return joinMode == PlayMode.Watch;
    }

    public void setNoFreeVPad(boolean noFreeVPad) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> noFreeVPad=" + noFreeVPad);
        this.noFreeVPad = noFreeVPad;
    }

    public boolean isNoFreeVPad() {
        return this.noFreeVPad;
    }

    public boolean isKeyEventHandleInSdk() {
        return keyEventHandleInSdk;
    }

    public void setKeyEventHandleInSdk(boolean keyEventHandleInSdk) {
        this.keyEventHandleInSdk = keyEventHandleInSdk;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setMeetingId= " + meetingId);
        this.meetingId = meetingId;
    }

    /**
     * Any non-phone device reports "android-tv". A phone asks DeviceUtils, using GlobalData's
     * context rather than appContext.
     */
    public String getDeviceType() {
        if (!this.isPhone) {
            return "android-tv";
        }

        return DeviceUtils.getDeviceType(GlobalData.getContext());
    }

    public String getGlobalDeviceId() {
        return GlobalData.getDeviceId();
    }

    /**
     * Maps the game type to a biz id: STEAM 1, LEGEND 2, CLOUD_NATIVE_GAME 3, PASS_THROUGH 4, and
     * any other type 0. A null type throws when the switch runs. Each call appends one entry with
     * bizVersion 1, so repeated calls add duplicates.
     */
    public void addExtraParam(GameType type, String bizParam) {
        int bizId;
        switch (type) {
            case STEAM:
                bizId = 1;
                break;
            case LEGEND:
                bizId = 2;
                break;
            case CLOUD_NATIVE_GAME:
                bizId = 3;
                break;
            case PASS_THROUGH:
                bizId = 4;
                break;
            default:
                bizId = 0;
                break;
        }
        Zennorio.ExtraParam param = new Zennorio.ExtraParam();
        param.bizId = bizId;
        param.bizParam = bizParam;
        param.bizVersion = 1;
        // extraParams is null after reset, so the list is created again here.
        if (extraParams == null) {
            extraParams = new ArrayList<>();
        }
        extraParams.add(param);
    }

    /**
     * The token is masked in the log the same way as in setAppToken.
     */
    public void setAreaToken(String areaToken) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setAreaToken=" + (areaToken == null ? null : "***"));
        this.areaToken = areaToken;
    }

    /**
     * The value is logged in full, unlike the tokens.
     */
    public void setBeLaunchExternalParams(String params) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setBELaunchExternalParmas=" + params);
        this.beLaunchExternalParams = params;
    }

    public void setLsLaunchExternalParams(String params) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setLSLaunchExternalParmas=" + params);
        this.lsLaunchExternalParams = params;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public long getWallPaperId() {
        return wallPaperId;
    }

    public void setWallPaperId(long wall_paper_id) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setWall_paper_id=" + wall_paper_id);
        wallPaperId = wall_paper_id;
    }

    /**
     * No setter for leftDuration appears here, so this returns 0 unless other code writes the
     * field.
     */
    public long getLeftDuration() {
        return leftDuration;
    }

    /** getFitType: second name of getStreamFitType. */
    public PlayStreamFitType getFitType() {
        return getStreamFitType();
    }

    public PlayStreamFitType getStreamFitType() {
        return streamFitType;
    }

    public void setStreamFitType(PlayStreamFitType fitType) {
        streamFitType = fitType;
    }

    public long getEntryUuid() {
        return entryUuid;
    }

    public void setEntryUuid(long entryUuid) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setEntryUuid=" + entryUuid);
        this.entryUuid = entryUuid;
    }

    public boolean isEnableNativeIme() {
        return enableNativeIme;
    }

    public void setEnableNativeIme(boolean enableNativeIme) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> enableNativeIME=" + enableNativeIme);
        this.enableNativeIme = enableNativeIme;
    }

    public boolean isEnableSdkIme() {
        return enableSdkIme;
    }

    public void setEnableSdkIme(boolean enableSdkIme) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> enableNativeIME=" + enableSdkIme);
        this.enableSdkIme = enableSdkIme;
    }

    public boolean isWifiLowLatency() {
        return wifiLowLatency;
    }

    public void setWifiLowLatency(boolean wifiLowLatency) {
        this.wifiLowLatency = wifiLowLatency;
    }

    public boolean isDecodeLowLatency() {
        return decodeLowLatency;
    }

    public void setDecodeLowLatency(boolean decodeLowLatency) {
        this.decodeLowLatency = decodeLowLatency;
    }

    public boolean isCallBackInterceptStatus() {
        return callBackInterceptStatus;
    }

    public void setCallBackInterceptStatus(boolean callBackInterceptStatus) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setInterceptCmdAndConsume= " + interceptCmdAndConsume);
        this.callBackInterceptStatus = callBackInterceptStatus;
    }

    public boolean isInterceptCmdAndConsume() {
        return interceptCmdAndConsume;
    }

    /**
     * After this call, isCallBackInterceptStatus returns true until
     * setCallBackInterceptStatus(false) is called, whatever value was passed here.
     */
    public void setInterceptCmdAndConsume(boolean interceptCmdAndConsume) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setInterceptCmdAndConsume= " + interceptCmdAndConsume);
        this.interceptCmdAndConsume = interceptCmdAndConsume;
        // Runs after the intercept flag is stored, so both fields are set by the time this
        // returns.
        setCallBackInterceptStatus(true);
    }

    public int getKickedUuid() {
        return kickedUuid;
    }

    public void setKickedUuid(int kickedUuid) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setKickedUuid= " + kickedUuid);
        this.kickedUuid = kickedUuid;
    }

    public int getQueueLevel() {
        return queueLevel;
    }

    public void setQueueLevel(int queueLevel) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setQueueLevel= " + queueLevel);
        this.queueLevel = queueLevel;
    }

    public int getRSetId() {
        return rSetId;
    }

    public void setRSetId(int rSetId) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setRSetID= " + rSetId);
        this.rSetId = rSetId;
    }

    public int getRtcRenderType() {
        return rtcRenderType;
    }

    public void setRtcRenderType(int rtcRenderType) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setRtcRenderType=" + rtcRenderType);
        this.rtcRenderType = rtcRenderType;
    }

    public boolean isEnableVfr() {
        return enableVfr;
    }

    public void setEnableVfr(boolean enableVfr) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setEnableVfr=" + enableVfr);
        this.enableVfr = enableVfr;
    }

    public void setGamepadAsMouseEnabled(boolean gamepadAsMouseEnabled) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setGamepadAsMouseEnabled=" + gamepadAsMouseEnabled);
        this.gamepadAsMouseEnabled = gamepadAsMouseEnabled;
    }

    public void setOpenGamePadMouseMode(boolean openGamePadMouseMode) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setOpenGamePadMouseMode=" + openGamePadMouseMode);
        this.openGamePadMouseMode = openGamePadMouseMode;
    }

    public void setVolume(int volume) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setVolume= " + volume);
        this.volume = volume;
    }

    public void setHideParentView(boolean hideParentView) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setHideParentView=" + hideParentView);
        this.hideParentView = hideParentView;
    }

    public boolean isNativeFullScreen() {
        return nativeFullScreen;
    }

    public void setNativeFullScreen(boolean nativeFullScreen) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setNativeFullScreen=" + nativeFullScreen);
        this.nativeFullScreen = nativeFullScreen;
    }

    public void setOpenUsbDriverService(boolean openUsbDriverService) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setOpenUsbDriverService=" + openUsbDriverService);
        this.openUsbDriverService = openUsbDriverService;
    }

    public boolean isSystemMouseHide() {
        return systemMouseHide;
    }

    public void setSystemMouseHide(boolean systemMouseHide) {
        VIULogger.water(VIULogger.WATER, "DataCenter",
                "API-> setSystemMouseHide= " + systemMouseHide);
        this.systemMouseHide = systemMouseHide;
    }

    @Override
    public String toString() {
        // Key names do not all match field names (appId prints as appID, streamFitType as
        // playStreamFitType), so a log search by field name can miss them. The fields declared
        // after SignType are not printed.
        return "AppData{" +
                "uuID='" + uuid + '\'' +
                ", nUUID=" + nUuid +
                ", appUserId='" + appUserId + '\'' +
                ", appID='" + appId + '\'' +
                ", appToken='" + appToken + '\'' +
                ", appUniqueToken='" + appUniqueToken + '\'' +
                ", areaToken='" + areaToken + '\'' +
                ", appContext=" + appContext +
                ", accessKey='" + accessKey + '\'' +
                ", sign='" + sign + '\'' +
                ", timeStamp=" + timeStamp +
                ", nonce='" + nonce + '\'' +
                ", bizId='" + bizId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", isPhone=" + isPhone +
                ", udid='" + udid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", strBELaunchExternalParmas='" + beLaunchExternalParams + '\'' +
                ", roomId=" + roomId +
                ", ticket='" + ticket + '\'' +
                ", ticketNonce='" + ticketNonce + '\'' +
                ", ticketStamp=" + ticketStamp +
                ", gameDataLogAddress='" + gameDataLogAddress + '\'' +
                ", miguStartOvertime=" + miguStartOvertime +
                ", authVer=" + authVer +
                ", device_model='" + deviceModel + '\'' +
                ", strLSLaunchExternalParmas='" + lsLaunchExternalParams + '\'' +
                ", allocateResourceType=" + allocateResourceType +
                ", mExtraParams=" + extraParams +
                ", mReportParams=" + reportParams +
                ", mPlayModes=" + playModes +
                ", joinMode=" + joinMode +
                ", playModeData=" + playModeData +
                ", targetUuid=" + targetUuid +
                ", meetingId='" + meetingId + '\'' +
                ", isIpV6Priority=" + ipV6Priority +
                ", isRelativeMode=" + relativeMode +
                ", disableInputDevices=" + disableInputDevices +
                ", useSoftDecoder=" + useSoftDecoder +
                ", noAuth=" + noAuth +
                ", isFullLandScape=" + fullLandScape +
                ", mScanCodeEntity=" + scanCodeEntity +
                ", mPrintScreenEntity=" + printScreenEntity +
                ", isScanCodeMode=" + scanCodeMode +
                ", isH5=" + h5 +
                ", disableAllInputCmd=" + disableAllInputCmd +
                ", isLiveStatus=" + liveStatus +
                ", noFreeVPad=" + noFreeVPad +
                ", sessionId='" + sessionId + '\'' +
                ", isH265=" + h265 +
                ", showNameDesc=" + showNameDesc +
                ", entryUuid=" + entryUuid +
                ", wall_paper_id=" + wallPaperId +
                ", archiveName='" + archiveName + '\'' +
                ", hideParentView=" + hideParentView +
                ", mGameType=" + gameType +
                ", mQueueLevel=" + queueLevel +
                ", mRSetID=" + rSetId +
                ", mStreamProtocol=" + streamProtocol +
                ", mBeStreamProtocol=" + beStreamProtocol +
                ", mRtcRenderType=" + rtcRenderType +
                ", configKey='" + configKey + '\'' +
                ", isOpenGamePadMouseMode=" + openGamePadMouseMode +
                ", isGamepadAsMouseEnabled=" + gamepadAsMouseEnabled +
                ", mIsKeyEventHandleInSDK=" + keyEventHandleInSdk +
                ", isOpenUsbDriverService=" + openUsbDriverService +
                ", mEnableVfr=" + enableVfr +
                ", mOrientation=" + orientation +
                ", mKickedUuid=" + kickedUuid +
                ", wifiLowLatency=" + wifiLowLatency +
                ", decodeLowLatency=" + decodeLowLatency +
                ", systemMouseHide=" + systemMouseHide +
                ", isNativeFullScreen=" + nativeFullScreen +
                ", isEnableNativeIME=" + enableNativeIme +
                ", isEnableSDKIME=" + enableSdkIme +
                ", interceptCmdAndConsume=" + interceptCmdAndConsume +
                ", mCallBackInterceptStatus=" + callBackInterceptStatus +
                ", left_duration=" + leftDuration +
                ", volume=" + volume +
                ", openFloatViewInput=" + openFloatViewInput +
                ", baseInfo=" + baseInfo +
                ", disableDecodeFlow=" + disableDecodeFlow +
                ", mIsStreamChanged=" + streamChanged +
                ", deviceId='" + deviceId + '\'' +
                ", client_isp='" + clientIsp + '\'' +
                ", client_country='" + clientCountry + '\'' +
                ", client_province='" + clientProvince + '\'' +
                ", client_city='" + clientCity + '\'' +
                ", client_address='" + clientAddress + '\'' +
                ", mDevMode=" + devMode +
                ", archiveId=" + archiveId +
                ", userPolicy=" + userPolicy +
                ", isAutoRequestPermission=" + autoRequestPermission +
                ", callOnNewInterface=" + callOnNewInterface +
                ", signWithTicket=" + signWithTicket +
                ", signType=" + signType +
                ", appQualityLevel=" + appQualityLevel +
                ", playStreamFitType=" + streamFitType +
                ", bitrateAdjustMode=" + bitrateAdjustMode +
                ", mPeriodMs=" + periodMs +
                ", mTimeoutMs=" + timeoutMs +
                ", mTimeoutTotal=" + timeoutTotal +
                ", mEnv=" + env +
                ", isOpenSharp=" + openSharp +
                ", vPadNum=" + vPadNum +
                ", isEnableRotate=" + enableRotate +
                ", targetSessionId='" + targetSessionId + '\'' +
                ", tryH264=" + tryH264 +
                ", isUseLSGamePad= " + useLsGamePad +
                '}';
    }


    /**
     * Signature scheme held in the public signType field, which defaults to v1.
     */
    public enum SignType {
        v1,
        v31,
        v32
    }

    /**
     * The public fields in this group are read and written directly by callers; none of them goes
     * through a logging setter.
     */
    public String aToken;
    public int dataChannelDisconnectInterval;
    public int dataChannelTick;
    public int dataChannelTotalTimeout;
    public boolean disableInputMouseAndKeyBoard;
    public int envType;
    public boolean ipv6Enabled;
    public boolean lsPortrait;
    public boolean preferH265;
    public PlayQualityLevel quality;
    public int sensorMode;
    public boolean videoDownlinkProcess;
    public boolean vpadDisabled;
    private int audioModeValue;
    private boolean controlReleasedValue;
    private boolean cursorModeValue;
    private boolean disableDecodeValue;
    /**
     * Set together with interceptFirstCmdValue by setInterceptFirstCmd; isInputLocked is true only
     * while both are true.
     */
    private boolean firstKeyPendingValue;
    private boolean fullScreenValue;
    private int gamePadModeValue;
    private int gamepadStateValue;
    private boolean hideSystemMouseValue;
    private int inputOptionValue;
    private boolean interceptFirstCmdValue;
    private boolean localInputEnabledValue;
    private boolean lsGamePadEnabledValue;
    /**
     * Written by setRenderMode and read by getRenderDecoderMode, despite the different names.
     */
    private int renderDecoderModeValue;
    private boolean retainSessionValue;
    private boolean screenOnValue;
    private boolean sdkActivityRotateValue;
    private boolean supportSRValue;
    private String terminalTypeValue;
    private boolean testEnvValue;
    private int touchModeValue;
    private boolean vPadAllocEnabledValue;
    private boolean vPadReleasedValue;
    private String verifyTokenValue;
    public int getAudioMode() { return audioModeValue; }
    public int getGamePadMode() { return gamePadModeValue; }
    public int getInputOption() { return inputOptionValue; }
    public int getRenderDecoderMode() { return renderDecoderModeValue; }
    public String getTerminalType() { return terminalTypeValue; }
    public int getTouchMode() { return touchModeValue; }
    /** The uid the app set for the SDK's sockets (setTrafficStatsUid), 0 when none. */
    public int getTrafficStatsTag() { return DataCenter3.getInstance().getPlayer().getTrafficStatsUid(); }
    public boolean isFirstKeyPending() { return firstKeyPendingValue; }
    public boolean isFullScreen() { return fullScreenValue; }
    /** The client takes the game's text input (the LS launch's imeType): the native IME. */
    public boolean isImeSupported() { return enableNativeIme; }
    /** Input waits for the first key while interceptFirstCmdAndConsume holds it. */
    public boolean isInputLocked() { return interceptFirstCmdValue && firstKeyPendingValue; }
    public boolean isInterceptFirstCmd() { return interceptFirstCmdValue; }
    /**
     * Same result as isWatchMode: true only for joinMode Watch.
     */
    public boolean isJoinWatchMode() { return isWatchMode(); }
    /**
     * Reads the same flag as isKeyEventHandleInSdk.
     */
    public boolean isKeyInputEnabled() { return keyEventHandleInSdk; }
    /**
     * Reads the same flag as isKeyEventHandleInSdk and isKeyInputEnabled.
     */
    public boolean isKeyboardInputEnabled() { return keyEventHandleInSdk; }
    public boolean isLocalInputEnabled() { return localInputEnabledValue; }
    /**
     * Reads lsGamePadEnabledValue, which is separate from useLsGamePad behind isUseLsGamePad.
     */
    public boolean isLsEnabled() { return lsGamePadEnabledValue; }
    /**
     * Reads hideSystemMouseValue, which is separate from systemMouseHide behind isSystemMouseHide.
     */
    public boolean isHideSystemMouse() { return hideSystemMouseValue; }
    public boolean isRetainSession() { return retainSessionValue; }
    public boolean isSdkRotateForced() { return sdkActivityRotateValue; }
    public boolean isTestEnv() { return testEnvValue; }
    public boolean isVPadAllocEnabled() { return vPadAllocEnabledValue; }
    public void setControlReleased(boolean controlReleased) { this.controlReleasedValue = controlReleased; }
    public void setCursorMode(boolean cursorMode) { this.cursorModeValue = cursorMode; }
    /**
     * Writes disableDecodeValue, which is separate from disableDecodeFlow; reset clears only
     * disableDecodeFlow.
     */
    public void setDisableDecode(boolean disableDecode) { this.disableDecodeValue = disableDecode; }
    public void setDisableInputMouseAndKeyBoard(boolean disableInputMouseAndKeyBoard) { this.disableInputMouseAndKeyBoard = disableInputMouseAndKeyBoard; }
    public void setFirstKeyPending(boolean firstKeyPending) { this.firstKeyPendingValue = firstKeyPending; }
    /** SDKManager.openFloatViewInput's name for setOpenFloatViewInput. */
    public void setFloatViewInput(boolean open) { setOpenFloatViewInput(open); }
    /**
     * Goes through setOpenGamePadMouseMode, so the change is logged.
     */
    public void setGamePadMouseMode(boolean open) { setOpenGamePadMouseMode(open); }
    /**
     * Same target as setGamePadMouseMode; the two names differ only in the case of "Pad".
     */
    public void setGamepadMouseMode(boolean gamepadMouseMode) { setOpenGamePadMouseMode(gamepadMouseMode); }
    public void setGamepadState(int gamepadState) { this.gamepadStateValue = gamepadState; }
    public void setHideSystemMouse(boolean hideSystemMouse) { this.hideSystemMouseValue = hideSystemMouse; }
    /**
     * Enabling sets the first key as pending, so isInputLocked turns true until
     * setFirstKeyPending(false). Disabling clears both flags at once.
     */
    public void setInterceptFirstCmd(boolean interceptFirstCmd) {
        this.interceptFirstCmdValue = interceptFirstCmd;
        this.firstKeyPendingValue = interceptFirstCmd;
    }
    /**
     * Writes the same field as setKeyEventHandleInSdk; the two differ only in case and neither
     * logs.
     */
    public void setKeyEventHandleInSDK(boolean handle) { this.keyEventHandleInSdk = handle; }
    public void setLsGamePadEnabled(boolean lsGamePadEnabled) { this.lsGamePadEnabledValue = lsGamePadEnabled; }
    /**
     * Goes through setRelativeMode, so it too logs and writes only on a change.
     */
    public void setMouseRelativeMode(boolean mouseRelativeMode) { setRelativeMode(mouseRelativeMode); }
    /**
     * Stores into the field that getRenderDecoderMode returns.
     */
    public void setRenderMode(int renderMode) { this.renderDecoderModeValue = renderMode; }
    /**
     * Forwards to setRoomId, so the room is logged there.
     */
    public void setRoom(int room) { setRoomId(room); }
    public void setScreenOn(boolean screenOn) { this.screenOnValue = screenOn; }
    public void setSdkActivityRotate(boolean enable) { this.sdkActivityRotateValue = enable; }
    /**
     * Forwards to setPlayModes, so the list must not be null and is kept by reference.
     */
    public void setSupportPlayModes(List<PlayMode> supportPlayModes) { setPlayModes(supportPlayModes); }
    public void setSupportSR(boolean supportSR) { this.supportSRValue = supportSR; }
    /** The SDK's own text input UI (useSDKInputUi) is what the control stream's input show opens. */
    public void setUseSdkInputUi(boolean enable) { setEnableSdkIme(enable); }
    public void setVPadReleased(boolean vPadReleased) { this.vPadReleasedValue = vPadReleased; }
    public void setVerifyToken(String verifyToken) { this.verifyTokenValue = verifyToken; }
    /**
     * Writes the public vpadDisabled field; isNoFreeVPad and vPadNum are separate.
     */
    public void setVpadDisabled(boolean vpadDisabled) { this.vpadDisabled = vpadDisabled; }
    public String prepareConfig;
    /** The user token sent with the area requests (a direct connect's code carries one). */
    public String userToken = "";
    /** The user the area server assigned (its reply's uuid). */
    public String userUuid = "";

    /**
     * A null token is stored as "", so values set through this setter are never null.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken == null ? "" : userToken;
    }

    /** The device id given at init, else the device's own. */
    public String getDeviceId() {
        // Checked on every call, so the global id is used for as long as deviceId is null or
        // empty.
        return TextUtils.isEmpty(deviceId) ? getGlobalDeviceId() : deviceId;
    }

    /**
     * Same value as getDeviceType: "android-tv" for non-phones, otherwise what DeviceUtils
     * reports.
     */
    public String getClientType() {
        return getDeviceType();
    }

    /** A room (ticket) start: the room id and the ticket with its expiry. */
    public void setRoomParams(String roomId, String ticket, long expireTimestamp, boolean callOnNew, boolean useRoomId) {
        try {
            // Integer.parseInt also throws NumberFormatException for null. For example, "42" sets
            // room 42 and logs it, while "room-a" or null keeps the current room id.
            setRoomId(Integer.parseInt(roomId));
        } catch (NumberFormatException ignored) {
            // no room: the room id stays
        }
        // This method has no nonce parameter, so the currently stored ticketNonce is passed
        // through unchanged. useRoomId is stored as signWithTicket.
        setTicketInfo(ticket, ticketNonce, expireTimestamp, callOnNew, useRoomId);
    }
}
