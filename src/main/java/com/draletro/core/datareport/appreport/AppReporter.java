package com.draletro.core.datareport.appreport;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.utils.AppExecutors;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Front of the app-event reporting: each report is logged and queued on LogReportManager (which
 * posts it to the report server). A code with an app code (errCode) is also told to the app: its
 * status listeners get (errCode, arg1, arg2, report code, message), and for a terminal code its error
 * listeners get (errCode, message, detail). One-shot codes are remembered so callers can ask hasReported.
 */
public class AppReporter {
    private static final String TAG = "AppReporter";
    private static volatile AppReporter instance;
    private final Set<Integer> reported = Collections.synchronizedSet(new HashSet<>());

    public static AppReporter getInstance() {
        if (instance == null) {
            synchronized (AppReporter.class) {
                if (instance == null) {
                    instance = new AppReporter();
                }
            }
        }
        return instance;
    }

    private void submit(int code, String name, int errCode, String params) {
        reported.add(code);
        VIULogger.water(VIULogger.DEBUG, TAG, "report " + name + "(" + code + ") err=" + errCode + " " + params);
        LogReportManager.getInstance().submitReport(code, name, errCode, params == null ? "" : params);
    }

    private void tellApp(int code, int errCode, boolean terminal, int arg1, int arg2, String msg, String detail) {
        // The queue rank is told by UnionQueueHelper itself, with the rank and total.
        if (errCode == 0 || code == AppReportCode.CODE_QUEUE_INFO_SUCC.reportCode()) return;
        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(errCode, arg1, arg2, code, msg);
        if (terminal) {
            APPListenerHelper.getInstance().dispatchOnPlayErrorListener(errCode, msg, detail);
        }
    }

    /**
     * A terminal error is posted at once, outside the queue; when that fails it is kept, signed, and
     * sent at the next start of reporting. Other codes go through the queue.
     */
    private void submit(final AppReportCode code, final String params, int arg1, int arg2) {
        if (!code.isInError()) {
            submit(code.reportCode(), code.reportCodeMsg(), code.errCode(), params);
        } else {
            reported.add(code.reportCode());
            VIULogger.water(VIULogger.DEBUG, TAG, "report " + code + " err=" + code.errCode() + " " + params);
            AppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    LogReportManager manager = LogReportManager.getInstance();
                    String data = manager.buildReportData(code.reportCode(), code.reportCodeMsg(), code.errCode(), params);
                    if (data != null && !manager.postRaw(data)) {
                        manager.saveFailedReport(code.set(code.reportCode(), code.errCode(), true, params));
                    }
                }
            });
        }
        tellApp(code.reportCode(), code.errCode(), code.isInError(), arg1, arg2, code.errCodeMsg(), params);
    }

    private void submit(AppEvent event, String params) {
        submit(event.reportCode(), event.reportCodeMsg(), event.errCode(), params);
        tellApp(event.reportCode(), event.errCode(), event.isInError(), 0, 0, event.reportCodeMsg(), params);
    }

    public void report(AppReportCode code) {
        submit(code, code.mReportCodeParams, 0, 0);
    }

    public void report(AppReportCode code, String msg) {
        submit(code, msg, 0, 0);
    }

    public void report(AppReportCode code, String msg, String extra) {
        submit(code, msg + (extra == null || extra.equals(msg) ? "" : "," + extra), 0, 0);
    }

    public void report(AppReportCode code, String msg, String caller, boolean withCaller) {
        report(code, msg, withCaller ? caller : null);
    }

    /** Report with the numeric detail fields (user/player id, value) and the start time of the step. */
    public void report(AppReportCode code, String msg, int arg1, int arg2, String extra, long startTime) {
        long cost = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        submit(code, msg + "," + arg1 + "," + arg2 + "," + extra + ",cost=" + cost, arg1, arg2);
    }

    public void report(AppEvent event) {
        submit(event, event.mReportCodeParams);
    }

    public void report(AppEvent event, String msg) {
        submit(event, msg);
    }

    /** Report of an app event with detail fields and the start time of the step. */
    public void reportDetail(AppEvent event, String msg, int arg1, int arg2, String extra, long startTime) {
        long cost = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        submit(event, msg + "," + arg1 + "," + arg2 + "," + extra + ",cost=" + cost);
    }

    public void reportMessage(AppEvent event, String msg) {
        report(event, msg);
    }

    public void reportCode(AppReportCode code) {
        report(code);
    }

    public void reportEvent(AppReportCode code) {
        report(code);
    }

    /** The SDK was released: reports why, and tells the released listeners of the session's (dropped) helper. */
    public void reportReleased(APPListenerHelper listenerHelper, AppEvent event) {
        AppEvent reason = event == null ? AppEvent.NONE : event;
        submit(reason.reportCode(), reason.reportCodeMsg(), reason.errCode(), reason.mReportCodeParams);
        for (OnPlayReleasedListener l : listenerHelper.getReleasedListeners()) l.onReleased(reason.errCode());
    }

    public boolean hasReported(AppReportCode code) {
        return reported.contains(code.reportCode());
    }

    public boolean isReported(AppReportCode code) {
        return hasReported(code);
    }

    public void markReported(AppReportCode code) {
        reported.add(code.reportCode());
    }

    public void clearReported(AppReportCode code) {
        reported.remove(code.reportCode());
    }

    public void clear() {
        reported.clear();
    }

    public void flush() {
        LogReportManager.getInstance().startReport();
    }
}
