/*
 * Holds the fixed table of report codes as shared constant instances, each pairing a report number
 * with its name, an app code and a terminal flag. getEnum maps a number back to its constant by a
 * linear scan of KNOWN, or builds a fresh UNKNOWN entry when none matches. AppReporter reads
 * reportCode, reportCodeMsg, errCode and isInError to post a report, tells the app when errCode is
 * nonzero, and for a terminal code saves a failed post as a copy made by set. The text detail
 * lives in the public mReportCodeParams, which setErrCodeMsg changes on the shared constant
 * itself.
 */
package com.draletro.core.datareport.appreport;

/**
 * Report codes of the SDK's milestones and failures, sent by AppReporter (report numbers are assigned here in
 * order). errCode is the code the app's listeners get (0: the event is only reported).
 */
public class AppReportCode {
    /**
     * Report numbers run from 10000 here to 10108 in declaration order, one apart. A constant also
     * has to be listed in KNOWN; otherwise getEnum never returns it, and a lookup of its number
     * builds an UNKNOWN entry instead.
     */
    public static final AppReportCode CODE_ALLOC_HAS_USERD = new AppReportCode(10000, "CODE_ALLOC_HAS_USERD", 0, false);
    public static final AppReportCode CODE_ALLOC_RELEASE_NO_ALLOCATE_VPAD = new AppReportCode(10001, "CODE_ALLOC_RELEASE_NO_ALLOCATE_VPAD", 0, false);
    public static final AppReportCode CODE_GAME_MAX_COUNT_NUMBER_STATUS = new AppReportCode(10002, "CODE_GAME_MAX_COUNT_NUMBER_STATUS", 0, false);
    public static final AppReportCode CODE_GAMEPAD_INFO_REPORT = new AppReportCode(10003, "CODE_GAMEPAD_INFO_REPORT", 0, false);
    /**
     * Its errCode is nonzero but it is not terminal, so it would reach only the status listeners.
     * AppReporter.tellApp returns early for exactly this report number, though, so the app is
     * never told of it through this path.
     */
    public static final AppReportCode CODE_QUEUE_INFO_SUCC = new AppReportCode(10004, "CODE_QUEUE_INFO_SUCC", 2002, false);
    /**
     * Terminal with an app code. AppReporter posts it at once on the network executor instead of
     * the queue, then dispatches 1005 to both the status and the error listeners.
     */
    public static final AppReportCode CODE_QUEUE_INFO_REQ_FAILED = new AppReportCode(10005, "CODE_QUEUE_INFO_REQ_FAILED", 1005, true);
    public static final AppReportCode CODE_QUEUE_INFO_ABNORMAL_EXIT = new AppReportCode(10006, "CODE_QUEUE_INFO_ABNORMAL_EXIT", 0, false);
    public static final AppReportCode CODE_QUEUE_INFO_OTHER_DEVICES_ALREADY = new AppReportCode(10007, "CODE_QUEUE_INFO_OTHER_DEVICES_ALREADY", 0, false);
    public static final AppReportCode CODE_QUEUE_INFO_MAINTENANCE = new AppReportCode(10008, "CODE_QUEUE_INFO_MAINTENANCE", 0, false);
    /**
     * Terminal but with errCode 0. It is still posted at once and, if that post fails, saved for
     * the next start of reporting, while tellApp returns before any dispatch, so the app hears
     * nothing.
     */
    public static final AppReportCode CODE_QUEUE_INFO_HEARTBEAT_TIMEOUT = new AppReportCode(10009, "CODE_QUEUE_INFO_HEARTBEAT_TIMEOUT", 0, true);
    public static final AppReportCode CODE_QUEUE_INFO_OTHER_CASES = new AppReportCode(10010, "CODE_QUEUE_INFO_OTHER_CASES", 0, false);
    public static final AppReportCode CODE_HTTP_DNS_SUCCESS = new AppReportCode(10011, "CODE_HTTP_DNS_SUCCESS", 0, false);
    /**
     * A non-terminal code with an app code, so each report reaches only the status listeners. arg1
     * and arg2 come from the six-argument report overload, and are 0 from the others.
     */
    public static final AppReportCode CODE_RTC_RTT_STAT = new AppReportCode(10012, "CODE_RTC_RTT_STAT", 4003, false);
    public static final AppReportCode CODE_GAME_STATUS_NETWORK_PRIORITY_SUCCESS_STATUS = new AppReportCode(10013, "CODE_GAME_STATUS_NETWORK_PRIORITY_SUCCESS_STATUS", 0, false);
    public static final AppReportCode CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS = new AppReportCode(10014, "CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS", 0, true);
    public static final AppReportCode CODE_GAME_STATUS_NETWORK_PRIORITY_RESET_DEFAULT_STATUS = new AppReportCode(10015, "CODE_GAME_STATUS_NETWORK_PRIORITY_RESET_DEFAULT_STATUS", 0, false);
    public static final AppReportCode CODE_RTC_RENDER_TYPE = new AppReportCode(10016, "CODE_RTC_RENDER_TYPE", 0, false);
    public static final AppReportCode CODE_RTC_PEER_ONERROR = new AppReportCode(10017, "CODE_RTC_PEER_ONERROR", 0, true);
    public static final AppReportCode CODE_RTC_NATIVE_EVENT = new AppReportCode(10018, "CODE_RTC_NATIVE_EVENT", 0, false);
    public static final AppReportCode CODE_ENCODER_TYPE = new AppReportCode(10019, "CODE_ENCODER_TYPE", 0, false);
    public static final AppReportCode CODE_RTC_SEND_DATA_FAIL = new AppReportCode(10020, "CODE_RTC_SEND_DATA_FAIL", 0, true);
    public static final AppReportCode CODE_ENABLE_PTS = new AppReportCode(10021, "CODE_ENABLE_PTS", 0, false);
    public static final AppReportCode CODE_DISABLE_PTS = new AppReportCode(10022, "CODE_DISABLE_PTS", 0, false);
    public static final AppReportCode CODE_ENABLE_RTC_EGL_NATIVE_SMOOTH = new AppReportCode(10023, "CODE_ENABLE_RTC_EGL_NATIVE_SMOOTH", 0, false);
    public static final AppReportCode CODE_DISABLE_RTC_EGL_NATIVE_SMOOTH = new AppReportCode(10024, "CODE_DISABLE_RTC_EGL_NATIVE_SMOOTH", 0, false);
    public static final AppReportCode CODE_DISABLE_RSFEC = new AppReportCode(10025, "CODE_DISABLE_RSFEC", 0, false);
    public static final AppReportCode CODE_ENABLE_RSFEC = new AppReportCode(10026, "CODE_ENABLE_RSFEC", 0, false);
    public static final AppReportCode CODE_PLAYER_CODEC_BLOCK = new AppReportCode(10027, "CODE_PLAYER_CODEC_BLOCK", 0, false);
    public static final AppReportCode CODE_DECODER_EXCEPTION = new AppReportCode(10028, "CODE_DECODER_EXCEPTION", 0, false);
    public static final AppReportCode CODE_DECODER_TRY_ADJUST = new AppReportCode(10029, "CODE_DECODER_TRY_ADJUST", 0, false);
    public static final AppReportCode CODE_DECODER_WORKED = new AppReportCode(10030, "CODE_DECODER_WORKED", 0, false);
    public static final AppReportCode CODE_MEDIACODEC_CONFIG_ERR = new AppReportCode(10031, "CODE_MEDIACODEC_CONFIG_ERR", 0, false);
    public static final AppReportCode CODE_IPUT_CONNECT_CONTROL = new AppReportCode(10032, "CODE_IPUT_CONNECT_CONTROL", 0, false);
    public static final AppReportCode CODE_LAUNCH_REQ_LAUNCH = new AppReportCode(10033, "CODE_LAUNCH_REQ_LAUNCH", 0, false);
    /**
     * Terminal with app code 2007, so a failed immediate post is kept and both listener kinds
     * receive 2007 together with errCodeMsg and the detail text.
     */
    public static final AppReportCode CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED = new AppReportCode(10034, "CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED", 2007, true);
    public static final AppReportCode CODE_LAUNCH_RESPONSE_LEVEL_INVALID = new AppReportCode(10035, "CODE_LAUNCH_RESPONSE_LEVEL_INVALID", 0, true);
    public static final AppReportCode CODE_START_STREAM_LAUNCH_RETRY_SUCC = new AppReportCode(10036, "CODE_START_STREAM_LAUNCH_RETRY_SUCC", 0, false);
    public static final AppReportCode CODE_START_STREAM_LAUNCH_SUCC = new AppReportCode(10037, "CODE_START_STREAM_LAUNCH_SUCC", 0, false);
    public static final AppReportCode CODE_IPV6_STREAM = new AppReportCode(10038, "CODE_IPV6_STREAM", 0, false);
    public static final AppReportCode CODE_IPV4_DOMAIN_PARSE_FAILED = new AppReportCode(10039, "CODE_IPV4_DOMAIN_PARSE_FAILED", 0, true);
    public static final AppReportCode CODE_IPV4_DOMAIN_NOT_EXIST_IPV6 = new AppReportCode(10040, "CODE_IPV4_DOMAIN_NOT_EXIST_IPV6", 0, false);
    public static final AppReportCode CODE_IPV4_IPV6_NOT_CONNECT = new AppReportCode(10041, "CODE_IPV4_IPV6_NOT_CONNECT", 0, false);
    public static final AppReportCode CODE_LS_LAUNCH_STEP = new AppReportCode(10042, "CODE_LS_LAUNCH_STEP", 0, false);
    public static final AppReportCode CODE_START_STREAM_CANCEL_SUCCESS = new AppReportCode(10043, "CODE_START_STREAM_CANCEL_SUCCESS", 0, false);
    public static final AppReportCode CODE_SIGNAL_WSS_NET_CHECK = new AppReportCode(10044, "CODE_SIGNAL_WSS_NET_CHECK", 0, false);
    public static final AppReportCode CODE_ESTIMATE_LEVEL = new AppReportCode(10045, "CODE_ESTIMATE_LEVEL", 0, false);
    public static final AppReportCode CODE_CONTROL_WINDOW_READY_RENDER = new AppReportCode(10046, "CODE_CONTROL_WINDOW_READY_RENDER", 0, false);
    public static final AppReportCode CODE_APP_LAUNCH_SUCCRSS = new AppReportCode(10047, "CODE_APP_LAUNCH_SUCCRSS", 2040, false);
    public static final AppReportCode CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW = new AppReportCode(10048, "CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW", 0, false);
    public static final AppReportCode CODE_GSM_NOTIFY_CONTROL_RENDER = new AppReportCode(10049, "CODE_GSM_NOTIFY_CONTROL_RENDER", 0, false);
    public static final AppReportCode CODE_GSM_NOTIFY_CONTROL_END_STREAM = new AppReportCode(10050, "CODE_GSM_NOTIFY_CONTROL_END_STREAM", 0, false);
    public static final AppReportCode CODE_GAME_SCENE_MEASURE_STATUS = new AppReportCode(10051, "CODE_GAME_SCENE_MEASURE_STATUS", 0, false);
    public static final AppReportCode CODE_CONFIG_HTTP_FILE_FAILED = new AppReportCode(10052, "CODE_CONFIG_HTTP_FILE_FAILED", 0, true);
    public static final AppReportCode CODE_JOIN_MEETING_FAILED_LAUNCH = new AppReportCode(10053, "CODE_JOIN_MEETING_FAILED_LAUNCH", 0, true);
    public static final AppReportCode CODE_JOIN_MEETING_FAILED_SIGNAL = new AppReportCode(10054, "CODE_JOIN_MEETING_FAILED_SIGNAL", 0, true);
    public static final AppReportCode CODE_JOIN_MEETING_FAILED_CONSULT = new AppReportCode(10055, "CODE_JOIN_MEETING_FAILED_CONSULT", 0, true);
    public static final AppReportCode CODE_JOIN_MEETING_FAILED_P2P = new AppReportCode(10056, "CODE_JOIN_MEETING_FAILED_P2P", 0, true);
    public static final AppReportCode CODE_JOIN_MEETING_FAILED_FIRST_FRAME = new AppReportCode(10057, "CODE_JOIN_MEETING_FAILED_FIRST_FRAME", 0, true);
    public static final AppReportCode CODE_BE_NOTIFY_TOKEN_INVAID = new AppReportCode(10058, "CODE_BE_NOTIFY_TOKEN_INVAID", 2011, true);
    public static final AppReportCode CODE_BE_NOTIFY_KICKOFF = new AppReportCode(10059, "CODE_BE_NOTIFY_KICKOFF", 2010, true);
    public static final AppReportCode CODE_BE_TRANS_INFO = new AppReportCode(10060, "CODE_BE_TRANS_INFO", 0, false);
    /**
     * Not terminal despite its app code 2013. It goes through the ordinary queue, and only the
     * status listeners get it, not the error listeners.
     */
    public static final AppReportCode CODE_BE_TERMINATE_GAME = new AppReportCode(10061, "CODE_BE_TERMINATE_GAME", 2013, false);
    public static final AppReportCode CODE_BE_NOTIFY_JUMPKICK = new AppReportCode(10062, "CODE_BE_NOTIFY_JUMPKICK", 2012, true);
    public static final AppReportCode CODE_BE_REENTER_GAME = new AppReportCode(10063, "CODE_BE_REENTER_GAME", 2027, false);
    public static final AppReportCode CODE_NOTIFY_GAME_STATUS_ARCHIVES_FAIL = new AppReportCode(10064, "CODE_NOTIFY_GAME_STATUS_ARCHIVES_FAIL", 2026, true);
    /**
     * Terminal with app code 2022. Its status and error dispatch happen right after the background
     * post is scheduled, without waiting for that post to finish or succeed.
     */
    public static final AppReportCode CODE_INIT_HEARTBEAT_TIMEOUT = new AppReportCode(10065, "CODE_INIT_HEARTBEAT_TIMEOUT", 2022, true);
    public static final AppReportCode CODE_NOTIFY_GAME_STATUS_START_FAILED = new AppReportCode(10066, "CODE_NOTIFY_GAME_STATUS_START_FAILED", 2014, true);
    public static final AppReportCode CODE_INPUT_TIMEOUT_NOTIFY = new AppReportCode(10067, "CODE_INPUT_TIMEOUT_NOTIFY", 2006, true);
    public static final AppReportCode CODE_BE_NOTIFY_RENDER = new AppReportCode(10068, "CODE_BE_NOTIFY_RENDER", 0, false);
    public static final AppReportCode CODE_STREAM_END_INPUT_TIMEOUT = new AppReportCode(10069, "CODE_STREAM_END_INPUT_TIMEOUT", 2015, true);
    public static final AppReportCode CODE_BE_NOTIFY_START_GAME_TIMEOUT = new AppReportCode(10070, "CODE_BE_NOTIFY_START_GAME_TIMEOUT", 2021, true);
    public static final AppReportCode CODE_STREAM_BALLANCE_LOW = new AppReportCode(10071, "CODE_STREAM_BALLANCE_LOW", 2018, false);
    /**
     * Like the code above it, this one has an app code but no terminal flag, so reporting it tells
     * the status listeners only and the session's error listeners stay silent.
     */
    public static final AppReportCode CODE_STREAM_END_BALLANCE_LOW = new AppReportCode(10072, "CODE_STREAM_END_BALLANCE_LOW", 2016, false);
    public static final AppReportCode CODE_ASSIST_START = new AppReportCode(10073, "CODE_ASSIST_START", 0, false);
    public static final AppReportCode CODE_ASSIST_STOP = new AppReportCode(10074, "CODE_ASSIST_STOP", 0, false);
    public static final AppReportCode CODE_ASSIST_INTERRUPT = new AppReportCode(10075, "CODE_ASSIST_INTERRUPT", 0, false);
    public static final AppReportCode CODE_ASSIST_STOP_GAME = new AppReportCode(10076, "CODE_ASSIST_STOP_GAME", 0, false);
    public static final AppReportCode CODE_BATTLE_JOIN = new AppReportCode(10077, "CODE_BATTLE_JOIN", 0, false);
    public static final AppReportCode CODE_BATTLE_LEAVE = new AppReportCode(10078, "CODE_BATTLE_LEAVE", 0, false);
    public static final AppReportCode CODE_BATTLE_INTERRUPT = new AppReportCode(10079, "CODE_BATTLE_INTERRUPT", 0, false);
    public static final AppReportCode CODE_BATTLE_STOP_GAME = new AppReportCode(10080, "CODE_BATTLE_STOP_GAME", 0, false);
    public static final AppReportCode CODE_SCREEN_CUT_SUCCESS = new AppReportCode(10081, "CODE_SCREEN_CUT_SUCCESS", 0, false);
    public static final AppReportCode CODE_SCREEN_CUT_FAILED = new AppReportCode(10082, "CODE_SCREEN_CUT_FAILED", 0, true);
    public static final AppReportCode CODE_BATTLE_JOIN_FAILED = new AppReportCode(10083, "CODE_BATTLE_JOIN_FAILED", 0, true);
    public static final AppReportCode CODE_ASSIST_JOIN_FAILED = new AppReportCode(10084, "CODE_ASSIST_JOIN_FAILED", 0, true);
    public static final AppReportCode CODE_FREE_FREE_MODE_JOIN = new AppReportCode(10085, "CODE_FREE_FREE_MODE_JOIN", 0, false);
    public static final AppReportCode CODE_FREE_CONTROL_JOIN = new AppReportCode(10086, "CODE_FREE_CONTROL_JOIN", 0, false);
    public static final AppReportCode CODE_FREE_JOIN_FAILED = new AppReportCode(10087, "CODE_FREE_JOIN_FAILED", 0, true);
    public static final AppReportCode CODE_FREE_CONTROL_JOIN_EXIT = new AppReportCode(10088, "CODE_FREE_CONTROL_JOIN_EXIT", 0, false);
    public static final AppReportCode CODE_JOIN_MEETING_SUCCESS = new AppReportCode(10089, "CODE_JOIN_MEETING_SUCCESS", 0, false);
    public static final AppReportCode CODE_EXIT_MEETING = new AppReportCode(10090, "CODE_EXIT_MEETING", 0, false);
    public static final AppReportCode CODE_STOP_MEETING = new AppReportCode(10091, "CODE_STOP_MEETING", 0, false);
    public static final AppReportCode CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_FAIL = new AppReportCode(10092, "CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_FAIL", 0, true);
    public static final AppReportCode CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_TIMEOUT = new AppReportCode(10093, "CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_TIMEOUT", 0, true);
    public static final AppReportCode CODE_FREE_JOIN_CONTROL = new AppReportCode(10094, "CODE_FREE_JOIN_CONTROL", 0, false);
    public static final AppReportCode CODE_FREE_LEAVE_CONTROL = new AppReportCode(10095, "CODE_FREE_LEAVE_CONTROL", 0, false);
    public static final AppReportCode CODE_FREE_DISABLE_CONTROL = new AppReportCode(10096, "CODE_FREE_DISABLE_CONTROL", 0, false);
    public static final AppReportCode CODE_FREE_JOIN_CONTROL_REMOTE = new AppReportCode(10097, "CODE_FREE_JOIN_CONTROL_REMOTE", 0, false);
    public static final AppReportCode CODE_FREE_LEAVE_CONTROL_REMOTE = new AppReportCode(10098, "CODE_FREE_LEAVE_CONTROL_REMOTE", 0, false);
    public static final AppReportCode CODE_FREE_DISABLE_CONTROL_REMOTE = new AppReportCode(10099, "CODE_FREE_DISABLE_CONTROL_REMOTE", 0, false);
    /**
     * The last constant with a nonzero app code (2019), and terminal, so both listener kinds
     * receive it. Every later constant only reports.
     */
    public static final AppReportCode CODE_CHANGE_CODEC_FAILED_EXIT_GAME = new AppReportCode(10100, "CODE_CHANGE_CODEC_FAILED_EXIT_GAME", 2019, true);
    public static final AppReportCode CODE_DOWNLOAD_ARCHIVE_FAILED = new AppReportCode(10101, "CODE_DOWNLOAD_ARCHIVE_FAILED", 0, true);
    public static final AppReportCode CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL = new AppReportCode(10102, "CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL", 0, true);
    public static final AppReportCode CODE_MIGU_GROUP_DATA_REPORT_2 = new AppReportCode(10103, "CODE_MIGU_GROUP_DATA_REPORT_2", 0, false);
    public static final AppReportCode CODE_STREAM_CHANGE_ROTATE = new AppReportCode(10104, "CODE_STREAM_CHANGE_ROTATE", 0, false);
    public static final AppReportCode CODE_SETUP_PRE_PLAYER_SUCC = new AppReportCode(10105, "CODE_SETUP_PRE_PLAYER_SUCC", 0, false);
    public static final AppReportCode CODE_SETUP_PRE_PLAYER_FAILED = new AppReportCode(10106, "CODE_SETUP_PRE_PLAYER_FAILED", 0, true);
    public static final AppReportCode CODE_GSM_NOTIFY_TIMER_RENDER_2 = new AppReportCode(10107, "CODE_GSM_NOTIFY_TIMER_RENDER_2", 0, false);
    /**
     * The highest report number. Following the in-order numbering, a new constant would take 10109
     * and would also need appending to KNOWN.
     */
    public static final AppReportCode CODE_GSM_NOTIFY_CONTROL_RENDER_2 = new AppReportCode(10108, "CODE_GSM_NOTIFY_CONTROL_RENDER_2", 0, false);

    /**
     * The lookup table for getEnum. It must stay below all the constants, because Java runs static
     * initializers in textual order; declared earlier, it would capture nulls and the scan in
     * getEnum would throw a NullPointerException at known.code. If two entries ever shared a
     * number, the earlier one in this array would always win.
     */
    private static final AppReportCode[] KNOWN = {CODE_ALLOC_HAS_USERD, CODE_ALLOC_RELEASE_NO_ALLOCATE_VPAD, CODE_GAME_MAX_COUNT_NUMBER_STATUS, CODE_GAMEPAD_INFO_REPORT, CODE_QUEUE_INFO_SUCC, CODE_QUEUE_INFO_REQ_FAILED, CODE_QUEUE_INFO_ABNORMAL_EXIT, CODE_QUEUE_INFO_OTHER_DEVICES_ALREADY, CODE_QUEUE_INFO_MAINTENANCE, CODE_QUEUE_INFO_HEARTBEAT_TIMEOUT, CODE_QUEUE_INFO_OTHER_CASES, CODE_HTTP_DNS_SUCCESS, CODE_RTC_RTT_STAT, CODE_GAME_STATUS_NETWORK_PRIORITY_SUCCESS_STATUS, CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, CODE_GAME_STATUS_NETWORK_PRIORITY_RESET_DEFAULT_STATUS, CODE_RTC_RENDER_TYPE, CODE_RTC_PEER_ONERROR, CODE_RTC_NATIVE_EVENT, CODE_ENCODER_TYPE, CODE_RTC_SEND_DATA_FAIL, CODE_ENABLE_PTS, CODE_DISABLE_PTS, CODE_ENABLE_RTC_EGL_NATIVE_SMOOTH, CODE_DISABLE_RTC_EGL_NATIVE_SMOOTH, CODE_DISABLE_RSFEC, CODE_ENABLE_RSFEC, CODE_PLAYER_CODEC_BLOCK, CODE_DECODER_EXCEPTION, CODE_DECODER_TRY_ADJUST, CODE_DECODER_WORKED, CODE_MEDIACODEC_CONFIG_ERR, CODE_IPUT_CONNECT_CONTROL, CODE_LAUNCH_REQ_LAUNCH, CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED, CODE_LAUNCH_RESPONSE_LEVEL_INVALID, CODE_START_STREAM_LAUNCH_RETRY_SUCC, CODE_START_STREAM_LAUNCH_SUCC, CODE_IPV6_STREAM, CODE_IPV4_DOMAIN_PARSE_FAILED, CODE_IPV4_DOMAIN_NOT_EXIST_IPV6, CODE_IPV4_IPV6_NOT_CONNECT, CODE_LS_LAUNCH_STEP, CODE_START_STREAM_CANCEL_SUCCESS, CODE_SIGNAL_WSS_NET_CHECK, CODE_ESTIMATE_LEVEL, CODE_CONTROL_WINDOW_READY_RENDER, CODE_APP_LAUNCH_SUCCRSS, CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW, CODE_GSM_NOTIFY_CONTROL_RENDER, CODE_GSM_NOTIFY_CONTROL_END_STREAM, CODE_GAME_SCENE_MEASURE_STATUS, CODE_CONFIG_HTTP_FILE_FAILED, CODE_JOIN_MEETING_FAILED_LAUNCH, CODE_JOIN_MEETING_FAILED_SIGNAL, CODE_JOIN_MEETING_FAILED_CONSULT, CODE_JOIN_MEETING_FAILED_P2P, CODE_JOIN_MEETING_FAILED_FIRST_FRAME, CODE_BE_NOTIFY_TOKEN_INVAID, CODE_BE_NOTIFY_KICKOFF, CODE_BE_TRANS_INFO, CODE_BE_TERMINATE_GAME, CODE_BE_NOTIFY_JUMPKICK, CODE_BE_REENTER_GAME, CODE_NOTIFY_GAME_STATUS_ARCHIVES_FAIL, CODE_INIT_HEARTBEAT_TIMEOUT, CODE_NOTIFY_GAME_STATUS_START_FAILED, CODE_INPUT_TIMEOUT_NOTIFY, CODE_BE_NOTIFY_RENDER, CODE_STREAM_END_INPUT_TIMEOUT, CODE_BE_NOTIFY_START_GAME_TIMEOUT, CODE_STREAM_BALLANCE_LOW, CODE_STREAM_END_BALLANCE_LOW, CODE_ASSIST_START, CODE_ASSIST_STOP, CODE_ASSIST_INTERRUPT, CODE_ASSIST_STOP_GAME, CODE_BATTLE_JOIN, CODE_BATTLE_LEAVE, CODE_BATTLE_INTERRUPT, CODE_BATTLE_STOP_GAME, CODE_SCREEN_CUT_SUCCESS, CODE_SCREEN_CUT_FAILED, CODE_BATTLE_JOIN_FAILED, CODE_ASSIST_JOIN_FAILED, CODE_FREE_FREE_MODE_JOIN, CODE_FREE_CONTROL_JOIN, CODE_FREE_JOIN_FAILED, CODE_FREE_CONTROL_JOIN_EXIT, CODE_JOIN_MEETING_SUCCESS, CODE_EXIT_MEETING, CODE_STOP_MEETING, CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_FAIL, CODE_NOTIFY_CLIENT_STATUS_ARCHIVES_TIMEOUT, CODE_FREE_JOIN_CONTROL, CODE_FREE_LEAVE_CONTROL, CODE_FREE_DISABLE_CONTROL, CODE_FREE_JOIN_CONTROL_REMOTE, CODE_FREE_LEAVE_CONTROL_REMOTE, CODE_FREE_DISABLE_CONTROL_REMOTE, CODE_CHANGE_CODEC_FAILED_EXIT_GAME, CODE_DOWNLOAD_ARCHIVE_FAILED, CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL, CODE_MIGU_GROUP_DATA_REPORT_2, CODE_STREAM_CHANGE_ROTATE, CODE_SETUP_PRE_PLAYER_SUCC, CODE_SETUP_PRE_PLAYER_FAILED, CODE_GSM_NOTIFY_TIMER_RENDER_2, CODE_GSM_NOTIFY_CONTROL_RENDER_2};

    /**
     * The report number sent to the server, and the only field getEnum compares.
     */
    private final int code;
    /**
     * The constant's own name, or UNKNOWN for an entry built from an unrecognized number. set
     * copies it unchanged into the new entry.
     */
    private final String name;
    /**
     * When true, AppReporter posts the report immediately outside the queue and, if errCode is
     * nonzero, also calls the error listeners.
     */
    private final boolean inError;
    /**
     * The app code passed to listeners. Only the constructor assigns it in this class, and 0 means
     * the app is not told.
     */
    private int errCode;
    /**
     * The text detail sent with the report, shared by every user of a constant. A value left here
     * is sent again by each later AppReporter.report(code) call that takes no message, until it is
     * changed. errCodeMsg calls isEmpty on it, so it must not be null; every method here stores ""
     * in place of null.
     */
    public String mReportCodeParams = "";

    /**
     * Private, so the only instances are the constants and the fresh entries from getEnum and set.
     * Several objects can therefore share one report number, so callers compare reportCode()
     * values.
     */
    private AppReportCode(int code, String name, int errCode, boolean inError) {
        this.code = code;
        this.name = name;
        this.errCode = errCode;
        this.inError = inError;
    }

    /**
     * The known entry for code; an unknown code (a server's or an engine's) gets its own entry with the app code
     * errCode (0: not told to the app), the terminal flag and the message.
     */
    public static AppReportCode getEnum(int code, int errCode, boolean inError, String msg) {
        // The scan covers the whole array, and on a match the other arguments are ignored. For
        // example, getEnum(10005, 9, false, "x") returns CODE_QUEUE_INFO_REQ_FAILED itself, with
        // errCode 1005, terminal, and whatever text it currently holds.
        for (AppReportCode known : KNOWN) {
            if (known.code == code) {
                return known;
            }
        }
        // No match gives a new object on each call. For example, getEnum(30000, 7, true, null)
        // returns UNKNOWN(30000) with errCode 7, terminal, and the null message stored as "".
        AppReportCode own = new AppReportCode(code, "UNKNOWN", errCode, inError);
        own.mReportCodeParams = msg == null ? "" : msg;
        return own;
    }

    public int reportCode() {
        // Used by AppReporter both as the number posted and as the key in its set of reported
        // codes, so hasReported matches any entry with this number.
        return code;
    }

    public String reportCodeMsg() {
        // AppReporter sends this as the report name; for entries from getEnum it is UNKNOWN, and
        // entries from set keep the name they were copied from.
        return name;
    }

    /** The code the app's status (and, when terminal, error) listener gets; 0 when the app is not told. */
    public int errCode() {
        // For an entry from getEnum or set this is the caller's value, not one looked up by
        // number.
        return errCode;
    }

    /** Text of the error detail (the message set with setErrCodeMsg, else the code's name). */
    public String errCodeMsg() {
        // For example, CODE_RTC_PEER_ONERROR with empty text gives its own name, and after
        // setErrCodeMsg("timeout") it gives "timeout". AppReporter passes this result as the
        // message to both listener kinds.
        return mReportCodeParams.isEmpty() ? name : mReportCodeParams;
    }

    public boolean isInError() {
        // AppReporter reads this to choose between the queue and an immediate post, and to decide
        // whether the error listeners are called.
        return inError;
    }

    /** Carries a text detail with the next report of this code. */
    public AppReportCode setErrCodeMsg(String msg) {
        // This changes the object itself, which for a constant is shared by every caller, so the
        // text persists into later reports. Returning this allows a call such as
        // report(CODE_SCREEN_CUT_FAILED.setErrCodeMsg(m)) in a single expression.
        this.mReportCodeParams = msg == null ? "" : msg;
        return this;
    }

    /** An entry like this one with the code, app code, terminal flag and message sent by the server. */
    public AppReportCode set(int reportCode, int errCode, boolean terminal, String msg) {
        // A zero reportCode keeps this entry's number, and the terminal flag is ORed with this
        // one's, so a terminal code stays terminal. For example, CODE_RTC_PEER_ONERROR.set(0, 3,
        // false, null) gives number 10017, name CODE_RTC_PEER_ONERROR, errCode 3, terminal.
        // AppReporter builds the copy for saveFailedReport this way, leaving the constant itself
        // untouched.
        AppReportCode own = new AppReportCode(reportCode != 0 ? reportCode : code, name, errCode, terminal || inError);
        // The copy takes the given msg, not this entry's current text, and a null msg becomes "".
        own.mReportCodeParams = msg == null ? "" : msg;
        return own;
    }

    @Override
    public String toString() {
        // Gives for example CODE_RTC_RTT_STAT(10012) or UNKNOWN(30000). AppReporter's log line for
        // a terminal code prints the entry through this method.
        return name + "(" + code + ")";
    }
}
