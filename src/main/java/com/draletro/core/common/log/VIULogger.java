/*
 * Static logging facade that sends messages to the adapters held by a LogDispatcher, mostly
 * through one dedicated thread so records keep their call order. init schedules the forwarding and
 * file adapters on the disk I/O executor and queues a rebuild of the shared params map, which
 * holds device, network and session fields written with every water record. v, d, i and w are
 * dropped unless showLog or debugLog is on; water is also kept when its level reaches mLogLevel; e
 * writes directly on the caller's thread. A generation counter lets release or a second init
 * cancel adapter setup that has not yet run.
 */
package com.draletro.core.common.log;

import com.draletro.core.common.LogSwitches;
import com.draletro.core.common.log.logger.LogAdapter;
import com.draletro.core.common.log.logger.LogDispatcher;
import com.draletro.core.common.log.logger.FileLogAdapter;
import com.draletro.core.common.log.logger.ForwardingLogAdapter;
import com.draletro.core.common.log.logger.FormattedLogger;
import com.draletro.core.common.log.logger.LoggerUtils;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class VIULogger {

    /**
     * VERBOSE to ASSERT use the same numbers as the android.util.Log levels. SERVER and WATER
     * extend the scale above ASSERT, so they pass any mLogLevel threshold up to 9.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static final int SERVER = 8;
    public static final int WATER = 9;

    /**
     * Changes the threshold read by water and willProcessWater; the v, d, i, w and e methods do
     * not consult it.
     */
    public static void SetLogLevel(int level){
        VIULogger.mLogLevel = level;
    }

    public static final String API = "API-> ";
    //回调 cb
    public static final String CB = "CB-> ";

    private static LogDispatcher printer = new LogDispatcher();

    public static void addAdapter(LogAdapter adapter) {
        if (printer != null) {
            printer.addAdapter(adapter);
        }
    }

    public static void removeAdapter(LogAdapter adapter) {
        if (printer != null) {
            printer.removeAdapter(adapter);
        }
    }

    /**
     * The third argument true makes this map access-ordered: each get or put moves that key to the
     * end. Every record is written from this one map, so it is filled (initParams) and changed
     * only on the logger's thread.
     */
    private static Map params = Collections.synchronizedMap(new LinkedHashMap<>(12, 0.75f, true));

    public static final int MAX_BYTES = 1024 * 1024;
    public static final String DEFAULT_LOG_PATH = "lightplay/log";

    private static boolean isInit = false;
    /**
     * Bumped under the class lock by every release; an adapter-setup task scheduled by init runs
     * only if this value is unchanged when it starts.
     */
    private static volatile int sInitGen = 0;
    private static boolean mbParamsInit = false;
    /**
     * The default threshold is WARN, so with both switches off, water keeps WARN, ERROR, ASSERT,
     * SERVER and WATER records.
     */
    public static int mLogLevel = WARN;

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside tasks on mSingleThread, so its
     * calls never overlap.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * One worker runs queued tasks in submission order, which keeps records ordered and confines
     * writes to params to one thread.
     */
    private static final Executor mSingleThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "VIULoggerThread");
        }
    });

    public static void init(String path) {
        // A second init first releases the previous adapters and bumps the generation, so a setup
        // task from the earlier init that has not run yet is skipped.
        if (isInit) {
            doRelease();
        }
        isInit = true;
        // Captured after the release so that it matches the current generation.
        final int gen = sInitGen;
        // isInit is already true at this point, which initParams requires when the queued task
        // runs.
        refreshParams();

        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VIULogger.class) {
                    // Comparing and adding while holding the class lock means doRelease cannot
                    // bump the generation between the check and the adds.
                    if (gen != sInitGen) {
                        return;
                    }
                    //build the format, then add the LogAdapters
                    FormattedLogger formatStrategy = FormattedLogger.builder()
                            .setMethodCount(1)
                            .build();

                    printer.addAdapter(new ForwardingLogAdapter(formatStrategy));
                    printer.addAdapter(new FileLogAdapter());
                }
            }
        });
    }

    public static void release() {
        doRelease();
    }

    private static void doRelease() {
        synchronized (VIULogger.class) {
            sInitGen++;
        }
        // State is cleared only when initialized, so calling release without init just advances
        // the generation.
        if (isInit) {
            isInit = false;
            mbParamsInit = false;
            printer.releaseAll();
        }
    }

    /*
     * 刷新参数
     */
    public static void refreshParams() {
        // Queued on the logger thread so that the rebuild cannot interleave with water tasks that
        // write into the same map.
        mSingleThread.execute(() -> {
            mbParamsInit = false;
            initParams();
        });
    }

    static boolean initParams() {
        // Returns false before init or after release, leaving the previous contents in place.
        if (!isInit) {
            return false;
        }

        // mbParamsInit makes repeated calls cheap; refreshParams clears it to force a rebuild.
        if (mbParamsInit) {
            return true;
        }
        mbParamsInit = true;


        if (params == null) {
            params = Collections.synchronizedMap(new LinkedHashMap<>(12, 0.75f, true));
        }
        // Cleared before refilling, so Time, Tag and ShowFlag from earlier water calls are gone
        // until the next record adds them again.
        params.clear();

        //UID
        params.put("UID", "" + DataCenter3.getInstance().getControl().uuid);
        //FLOWID
        params.put("FLOWID", DataCenter3.getInstance().getSession().getFlowId());
        //UIP
        params.put("UIP", DataCenter3.getInstance().getNetwork().ipAddress);
        //UMAC
        params.put("UMAC", DataCenter3.getInstance().getNetwork().macAddress);
        //UAPP
        params.put("UAPP", DataCenter3.getInstance().getControl().appId);

        String tVersion = DataCenter3.getInstance().getNetwork().sdkVersion;
        params.put("Version", tVersion);

        params.put("NetType", NetWorkUtils.getNetType(DataCenter3.getInstance().getControl().appContext));

        params.put("Product", DeviceUtils.getProduct());
        params.put("PModel", DeviceUtils.getModel());
        params.put("SVersion", "" + DeviceUtils.getSdkInt());

        params.put("Display", DeviceUtils.getBuildDisplay());

        // %d accepts only integral types, so a non-integral getUgid result would throw
        // IllegalFormatConversionException here.
        params.put("UGID", String.format("%d", DataCenter3.getInstance().getSession().getUgid()));

        return true;
    }

    public static boolean isShowOnTerminate() {
        return LogSwitches.showLog;
    }

    /**
     * Friendly print throwable data
     *
     * @param t from Throwable
     * @return the content of Throwable is returned as a string
     */
    public static String toPrintText(Throwable t) {
        // Writes the throwable's toString, then one tab-indented "at" line per frame; causes and
        // suppressed exceptions are not included.
        StringBuilder sb = new StringBuilder();
        sb.append(t.toString()).append("\n");
        for (StackTraceElement ee : t.getStackTrace()) {
            sb.append("\tat ").append(ee).append("\n");
        }
        return sb.toString();
    }

    public static void v(String tag, String msg) {
        post(VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        post(DEBUG, tag, msg, null);
    }

    /**
     * The object is converted with LoggerUtils on the caller's thread before post runs, even when
     * the switches then drop the message.
     */
    public static void d(String tag, Object msg) {
        post(DEBUG, tag, LoggerUtils.objectToString(msg), null);
    }

    public static void i(String tag, String msg) {
        post(INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        post(WARN, tag, msg, null);
    }

    /**
     * Unlike the other levels, errors skip both the switch check and the queue. The dispatcher is
     * called directly on the caller's thread, so an error can appear ahead of earlier queued
     * messages.
     */
    public static void e(String tag, String msg) {
        printer.logMessage(ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable t, String msg) {
        printer.logMessage(ERROR, tag, msg, t);
    }

    private static void post(final int level, final String tag, final String message, final Throwable throwable) {
        // The message is dropped before queuing when both switches are off; mLogLevel plays no
        // part here.
        if (!LogSwitches.showLog && !LogSwitches.debugLog)
            return;

        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                printer.logMessage(level, tag, message, throwable);
            }
        });
    }

    public static void waterOnTerminate(final int level, final String tag, final String message) {
        // The time is taken at call time, not when the queued task runs, so the stamp reflects the
        // call even under a backlog.
        final long time = System.currentTimeMillis();
        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                // Each put moves its key to the end of the access-ordered map, so every record
                // ends with Time, Tag and ShowFlag in that order.
                params.put("Time", sDateFormat.format(new Date(time)));
                params.put("Tag", tag);
                // Always marks the record as shown and runs no switch or level check, unlike
                // water.
                params.put("ShowFlag", "1");
                printer.write(level, 0, message, params);
            }
        });
    }

    public static void water(final int level, final String tag, final String message) {
        // Dropped only when both switches are off and the level is below mLogLevel. For example,
        // with mLogLevel at WARN, INFO(4) is dropped, but turning debugLog on keeps it.
        if (!LogSwitches.showLog && !LogSwitches.debugLog && level < VIULogger.mLogLevel) {
            return;
        }

        final long time = System.currentTimeMillis();
        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                params.put("Time", sDateFormat.format(new Date(time)));
                params.put("Tag", tag);
                // ShowFlag reflects showLog when the task runs, which can differ from its value at
                // call time.
                params.put("ShowFlag", LogSwitches.showLog ? "1" : "0");
                printer.write(level, 0, message, params);
            }
        });
    }

    /**
     * Behaves like the other water overload, except that the given flag is passed to the
     * dispatcher instead of 0.
     */
    public static void water(final int level, final String tag, final int flag, final String message) {
        if (!LogSwitches.showLog && !LogSwitches.debugLog && level < VIULogger.mLogLevel) {
            return;
        }

        final long time = System.currentTimeMillis();
        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                params.put("Time", sDateFormat.format(new Date(time)));
                params.put("Tag", tag);
                params.put("ShowFlag", LogSwitches.showLog ? "1" : "0");
                printer.write(level, flag, message, params);
            }
        });
    }

    public static boolean willProcessWater(int level) {
        // The exact inverse of water's drop test, so callers can skip building a message that
        // water would discard.
        return level >= mLogLevel || LogSwitches.showLog || LogSwitches.debugLog;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
