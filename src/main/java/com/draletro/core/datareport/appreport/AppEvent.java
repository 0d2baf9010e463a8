/*
 * A fixed table of app-level event constants, each carrying a report number, a name, an app code
 * and a terminal flag, plus getEnum to map a number back to its constant or to a fresh UNKNOWN
 * entry. AppReporter queues each event's report and, when the app code is nonzero, tells the
 * status listeners and, for a terminal event, the error listeners too. NONE is the event
 * reportReleased falls back to when given null.
 */
package com.draletro.core.datareport.appreport;

/** App-level events reported by AppReporter (numbers are assigned here in order; errCode as in AppReportCode). */
public class AppEvent {
    /**
     * Numbers run from 20000 to 20017 in declaration order, one apart; a constant is found by
     * getEnum only if it also appears in KNOWN.
     */
    public static final AppEvent CODE_INIT_WAITING_LASTGAME_RELEASED = new AppEvent(20000, "CODE_INIT_WAITING_LASTGAME_RELEASED", 0, false);
    public static final AppEvent NONE = new AppEvent(20001, "NONE", 0, false);
    public static final AppEvent CODE_INIT_START = new AppEvent(20002, "CODE_INIT_START", 0, false);
    /**
     * Terminal with app code 1001. Unlike a terminal AppReportCode, an AppEvent still goes through
     * the queue in AppReporter, yet its listeners get 1001 through both the status and the error
     * calls.
     */
    public static final AppEvent CODE_APP_LAUNCH_FAILED = new AppEvent(20003, "CODE_APP_LAUNCH_FAILED", 1001, true);
    public static final AppEvent CODE_RELEASE_AREA_SUCCESS = new AppEvent(20004, "CODE_RELEASE_AREA_SUCCESS", 0, false);
    public static final AppEvent CODE_RELEASE_AREA_FAIL = new AppEvent(20005, "CODE_RELEASE_AREA_FAIL", 0, true);
    public static final AppEvent CODE_INIT_AUTH_FAILED = new AppEvent(20006, "CODE_INIT_AUTH_FAILED", 1003, true);
    public static final AppEvent CODE_REQ_GAME_ID_INVAID = new AppEvent(20007, "CODE_REQ_GAME_ID_INVAID", 1002, true);
    public static final AppEvent CODE_PARAMS_AREATYPE_INVALID = new AppEvent(20008, "CODE_PARAMS_AREATYPE_INVALID", 1004, true);
    public static final AppEvent CODE_INTERFACE_PAUSESTREAM = new AppEvent(20009, "CODE_INTERFACE_PAUSESTREAM", 0, false);
    public static final AppEvent CODE_INTERFACE_RECOVERSTREAM = new AppEvent(20010, "CODE_INTERFACE_RECOVERSTREAM", 0, false);
    public static final AppEvent CODE_APP_RELEASE = new AppEvent(20011, "CODE_APP_RELEASE", 0, false);
    /**
     * Terminal but with app code 0, so tellApp returns before dispatching and the app hears
     * nothing of it.
     */
    public static final AppEvent CODE_APP_LAUNCH_ABANDON = new AppEvent(20012, "CODE_APP_LAUNCH_ABANDON", 0, true);
    public static final AppEvent CODE_SET_BIT_RATE = new AppEvent(20013, "CODE_SET_BIT_RATE", 0, false);
    public static final AppEvent CODE_CHANGE_CODEC_FAILED = new AppEvent(20014, "CODE_CHANGE_CODEC_FAILED", 0, true);
    public static final AppEvent CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS = new AppEvent(20015, "CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS", 0, true);
    public static final AppEvent CODE_APP_STATUS_ON_RESUME = new AppEvent(20016, "CODE_APP_STATUS_ON_RESUME", 0, false);
    public static final AppEvent CODE_APP_STATUS_ON_STOP = new AppEvent(20017, "CODE_APP_STATUS_ON_STOP", 0, false);

    /**
     * It must stay below the constants, because Java runs static initializers in textual order.
     * Declared earlier, it would hold nulls and the scan in getEnum would throw at known.code.
     */
    private static final AppEvent[] KNOWN = {CODE_INIT_WAITING_LASTGAME_RELEASED, NONE, CODE_INIT_START, CODE_APP_LAUNCH_FAILED, CODE_RELEASE_AREA_SUCCESS, CODE_RELEASE_AREA_FAIL, CODE_INIT_AUTH_FAILED, CODE_REQ_GAME_ID_INVAID, CODE_PARAMS_AREATYPE_INVALID, CODE_INTERFACE_PAUSESTREAM, CODE_INTERFACE_RECOVERSTREAM, CODE_APP_RELEASE, CODE_APP_LAUNCH_ABANDON, CODE_SET_BIT_RATE, CODE_CHANGE_CODEC_FAILED, CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, CODE_APP_STATUS_ON_RESUME, CODE_APP_STATUS_ON_STOP};

    private final int code;
    private final String name;
    private final boolean inError;
    private final int errCode;
    /**
     * Public, mutable and shared by every user of a constant. report(event) and reportReleased
     * send whatever text was last left here.
     */
    public String mReportCodeParams = "";

    private AppEvent(int code, String name, int errCode, boolean inError) {
        this.code = code;
        this.name = name;
        this.errCode = errCode;
        this.inError = inError;
    }

    /** The known entry for code; an unknown code (a server's) gets its own entry with errCode, inError and msg. */
    public static AppEvent getEnum(int code, int errCode, boolean inError, String msg) {
        // On a match the other arguments are ignored. For example, getEnum(20003, 0, false, "x")
        // returns CODE_APP_LAUNCH_FAILED with 1001, terminal, and its own current text.
        for (AppEvent known : KNOWN) {
            if (known.code == code) {
                return known;
            }
        }
        // Each unknown number yields a new object, so two lookups of the same number are equal
        // only by reportCode(), not by reference.
        AppEvent own = new AppEvent(code, "UNKNOWN", errCode, inError);
        own.mReportCodeParams = msg == null ? "" : msg;
        return own;
    }

    public int reportCode() {
        return code;
    }

    public String reportCodeMsg() {
        return name;
    }

    /** The code the app's listeners get; 0 when the app is not told. */
    public int errCode() {
        return errCode;
    }

    public boolean isInError() {
        return inError;
    }

    @Override
    public String toString() {
        // Gives for example CODE_APP_RELEASE(20011), or UNKNOWN(30000) for an entry built by
        // getEnum.
        return name + "(" + code + ")";
    }
}
