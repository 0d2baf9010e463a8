/*
 * Holds shared names and millisecond values for timeouts and periodic timers, with retry settings
 * and a key builder; the names serve as timer keys in TimeoutManager.
 */
package com.draletro.core.common.timeout;

public final class TimeoutKeys {

    /**
     * Most fields are static but not final, so any code can change them at runtime for every user.
     */
    public static String startLsGsmTimeoutName = "TIMEOUT_START_LSANDGSM_N";
    public static long startLsGsmTimeoutMs = 60 * 1000;
    public static long firstFrameRetryTimeoutMs = 20 * 1000;
    public static String firstFrameRetryTimeoutName = "TIMEOUT_REMDER_FIRST_FRAME_RETRY_N";
    public static long retryTimeoutMs = 20 * 1000;
    public static long retryDelayMs = 10 * 1000;
    public static String avcConnectedTimeoutName = "TIMEOUT_AVC_CONNECTED";
    public static long avcConnectedTimeoutMs = 10 * 1000;
    public static String allocateResourceTimeoutName = "TIMEOUT_ALLOCATE_RESOURCE";
    public static long allocateResourceTimeoutMs = 30 * 1000;
    public static String lsConnectTimeoutName = "TIMEOUT_LS_CONNECT_TIMEOUT_N";
    /**
     * 10 * 60 * 1000 is 600000 ms, ten minutes.
     */
    public static long lsConnectTimeoutMs = 10 * 60 * 1000;

    public static String retriveTimerId = "TIMER_ID_RETRIVE";
    public static long retriveIntervalMs = 1000;
    public static String gameFlowTimerId = "TIMER_ID_GAMEFLOW";
    /**
     * Same as the 100 ms tick of TimeoutManager, so this timer can fire on every tick.
     */
    public static long gameFlowIntervalMs = 100;
    public static String updateDebugViewTimerId = "TIMER_ID_UPDATE_DEBUG_VIEW";
    public static long updateDebugViewIntervalMs = 500;
    public static String reconnectTimerId = "TIMER_ID_RECONNECT_time";
    public static long reconnectIntervalMs = 10 * 60 * 1000;
    public static String heartBeatTimerId = "TIMER_ID_HEART_BEAT";
    public static long heartBeatIntervalMs = 1000;

    public static int connectWaitMs = 3000;
    public static long defaultTimeoutMs = 20 * 1000;
    public static int maxRetries = 10;

    public static String buildClassIdKey(String classId) {
        // For classId "7" the key is "_CLASS_ID_7"; a null classId gives "_CLASS_ID_null".
        return "_CLASS_ID_" + classId;
    }
    /** Repeat period of a held key (one tick of TimeoutManager) and the timeout of an access-server request. */
    public static final int REPEAT_INTERVAL = 100;
    public static final int REQUEST_TIMEOUT = 20 * 1000;
}
