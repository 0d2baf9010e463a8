/*
 * Measures received bytes on connection paths 4 and 2 with ByteCounter instances whose baselines
 * are taken when the singleton is created. startStatsReport schedules a task that queries both
 * paths, adds what each counter's update returns, and passes the total as "receiveBytes" JSON to
 * APPListenerHelper. reset stops the task and drops the instance, so the next getInstance takes
 * new baselines.
 */
package com.draletro.core.helper;

import android.util.Log;

import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.binding.video.ByteCounter;
import com.draletro.play.utils.Scheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReportHelper {

    private static StatsReportHelper instance;

    private ByteCounter primaryStats;
    private ByteCounter secondaryStats;

    private Scheduler.ScheduledTask statsTask;

    private StatsReportHelper() {
        primaryStats = new ByteCounter();
        primaryStats.setBaseline(queryStats(4));

        secondaryStats = new ByteCounter();
        secondaryStats.setBaseline(queryStats(2));
    }

    /**
     * Reports 0 when no ConnectionBridge is registered.
     */
    private int queryStats(int path) {
        ConnectionBridge conn = AdapterRegistry.getConnectionBridge();
        if (conn != null) {
            return conn.getReceiveBytes(path);
        }
        return 0;
    }

    public static synchronized StatsReportHelper getInstance() {
        if(instance == null) {
            instance = new StatsReportHelper();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.stopStatsReport();
        }
        instance = null;
    }

    /**
     * Any running task is stopped first, so this helper drives at most one report task; the
     * scheduled action runs with a 1000 interval argument.
     */
    public void startStatsReport() {
        VIULogger.water(Log.DEBUG,"StatsReportHelper", "Scheduler RUN StatsReport Start");
        if (statsTask != null) {
            statsTask.stop();
        }
        statsTask = Scheduler.newTask();
        statsTask.schedule(1000, new Scheduler.TaskAction() {
            @Override
            public void run() {
                JSONObject statsObject = new JSONObject();
                // A JSONException only leaves the key unset; the empty object is still dispatched.
                try {
                    statsObject.put("receiveBytes", secondaryStats.update(queryStats(2))
                        + primaryStats.update(queryStats(4)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                APPListenerHelper.getInstance().dispatchStatsReport(statsObject.toString());
            }
        });
    }

    /**
     * Safe to call when not running, since a null task is skipped; clearing the field lets
     * startStatsReport begin fresh.
     */
    public void stopStatsReport() {
        VIULogger.water(Log.DEBUG,"StatsReportHelper", "StatsReport Stop");
        if(statsTask != null) {
            statsTask.stop();
            statsTask = null;
        }
    }

}
