/*
 * Polls a queue-rank endpoint over HTTP on a private HandlerThread until the server reports that
 * queuing has ended. setup builds the URL and query parameters, setListener attaches the receiver,
 * and start schedules the first poll. Each poll is message 1, and its response handler schedules
 * the next one. Rank updates and a successful finish are posted to the main thread for the
 * listener, and a successful finish calls stop, which quits the thread's looper. Failures and
 * abnormal exits go to AppReporter.
 */
package com.draletro.play.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.UnionQueueInfo;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.lite.play.util.RandomUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionQueueHelper implements Handler.Callback {

    public interface QueueListener {
        void onRankUpdated(int rank, int total, int ewtime);
        void onQueueFinished(String flowId, String uuid);
    }

    /**
     * Cleared by stop. The main-thread runnables read it only when they run, so none of them
     * reaches a listener after stop.
     */
    private QueueListener listener;
    private String uuid;
    private String queueSessionId;
    private String devId;
    private String port;
    private int segIntervalMillis = 0; //毫秒
    private int consecutiveFailures;
    /**
     * Created by start and nulled by stop. The response callbacks check it for null, so no poll is
     * rescheduled after stop.
     */
    private Handler handler;
    NetWorkRetryUtils httpClient = new NetWorkRetryUtils.Builder().build();
    String url = "";

    /**
     * Reused for every poll: setup fills it, and handleMessage replaces request_id each time.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Builds {"exit_code": code, "service_msg": msg}. A JSONException is only printed, leaving
     * whatever keys were already added.
     */
    private String buildExitInfo(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exit_code", code);
            jsonObject.put("service_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String exitInfo = jsonObject.toString();
        return exitInfo;
    }

    private void notifyRankInfo(int rank, int total, int ewtime) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRankUpdated(rank, total, ewtime);
                }
            }
        });
    }

    /**
     * Passes flowId together with the queueSessionId from setup, then calls stop, so a finish ends
     * both polling and delivery to the listener.
     */
    private void notifyQueueFinished(final String flowId) {
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueueFinished(flowId, queueSessionId);
                }
                stop();
            }
        });
    }

    /**
     * Static and independent of any instance. Reports CODE_QUEUE_INFO_SUCC with rank, total and
     * ewtime as JSON, and forwards rank and total to the play-status listeners.
     */
    public static void reportRankInfo(int rank, int total, int ewtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rank", rank);
            jsonObject.put("total", total);
            jsonObject.put("ewtime", ewtime);
        } catch (JSONException e) {
            VIULogger.water(VIULogger.ERROR, "UnionQueueHelper", "reportRankInfo, Exception: "+e.getMessage());

        }
        AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_SUCC, "请求排队信息成功", jsonObject.toString());
        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(AppReportCode.CODE_QUEUE_INFO_SUCC.errCode(), rank, total, AppReportCode.CODE_QUEUE_INFO_SUCC.reportCode(), AppReportCode.CODE_QUEUE_INFO_SUCC.errCodeMsg());
    }


    /**
     * Quitting the looper drops any poll still queued. Later callbacks see handler as null and
     * schedule nothing.
     */
    public void stop() {
        VIULogger.water(VIULogger.DEBUG, "UnionQueueHelper", "stop..");
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        listener = null;
    }

    /**
     * The thread is created only on the first call after construction or stop. A delay of 0 means
     * 2000 ms. Each call queues another message, and every handled message schedules one
     * follow-up, so each call starts its own polling chain.
     */
    public void start(int delayMillis) {
        VIULogger.water(VIULogger.DEBUG, "UnionQueueHelper", "start() delayMillis: "+delayMillis);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("union-queue");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        handler.sendEmptyMessageDelayed(1, delayMillis == 0 ? 2000 : delayMillis);
    }

    public void setListener(QueueListener queueListener) {
        this.listener = queueListener;
    }

    /**
     * Must run before start, because handleMessage uses url and params. devId becomes the host of
     * the URL, while the dev_id parameter comes from DataCenter3. A null uuid is sent as an empty
     * string.
     */
    public void setup(String uuid, String queueSessionId, String devId, String port) {
        this.uuid = uuid;
        this.queueSessionId = queueSessionId;
        this.devId = devId;
        this.port = port;

        this.url = "http://" + this.devId + ":" + this.port + "/v1/uqueue/get_rank_info";
        this.params.put("uuid", this.uuid == null ? "" : this.uuid);
        this.params.put("queue_session_id", this.queueSessionId);
        this.params.put("dev_id", DataCenter3.getInstance().getControl().getDeviceId());
        this.params.put("request_id", RandomUtil.randomString(8));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but still reported as handled.
        if (msg.what == 1) {
            // Each poll gets a fresh 8-character request_id.
            params.put("request_id", RandomUtil.randomString(8));
            httpClient.getWithCallback(url, params, new HttpResultCallback() {

                @Override
                public OkHttpEventListener getEventListener() {
                    return null;
                }

                @Override
                public void onFailure(int code, String error) {
                    VIULogger.water(VIULogger.DEBUG, "UnionQueueHelper", error);
                    AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_REQ_FAILED, error);
                    // Retries after the last interval the server gave, or after 30 s if none has
                    // been received.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, segIntervalMillis == 0 ? 30000 : segIntervalMillis);
                    }
                }

                @Override
                public void onSuccess(String data, long traceId) {

                    VIULogger.water(VIULogger.WATER, "UnionQueueHelper", "response: " + data);
                    // Stays true unless the response gives a definite queue state. Empty data,
                    // unparsable JSON, a missing ret, an error code, a null body or an unknown
                    // queue_flag all lead to another poll.
                    boolean needContinue = true;

                    if (!TextUtils.isEmpty(data)) {
                        consecutiveFailures = 0;
                        UnionQueueInfo unionQueueInfo = null;
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<UnionQueueInfo>() {
                            }.getType();
                            unionQueueInfo = gson.fromJson(data, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (unionQueueInfo == null || unionQueueInfo.getRet() == null) {
                            AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_REQ_FAILED, "服务器返回数据异常：" + data);
                            needContinue = true;
                        } else if (unionQueueInfo.getRet().getCode() != 0 && unionQueueInfo.getRet().getCode() != 4900000) {
                            needContinue = true;
                            AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_REQ_FAILED, "服务器处理错误：RetCode=" + unionQueueInfo.getRet().getCode());
                        } else if (unionQueueInfo.getBody() != null && unionQueueInfo.getBody().getQueue_flag() == 0) {
                            needContinue = false;
                            // seg_interval is in seconds: 5 gives 5000 ms, used for this poll and
                            // later ones. A value of 0 falls back to 30000 ms.
                            segIntervalMillis = unionQueueInfo.getBody().getSeg_interval() * 1000;

                            notifyRankInfo(unionQueueInfo.getBody().getRank(), unionQueueInfo.getBody().getTotal(), unionQueueInfo.getBody().getEwtime());
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(1, segIntervalMillis == 0 ? 30000 : segIntervalMillis);
                            }

                        } else if (unionQueueInfo.getBody() != null && unionQueueInfo.getBody().getQueue_flag() == 1) {
                            // queue_flag 1 ends polling without rescheduling. Exit code 0 notifies
                            // the listener and stops. Any other code is only reported with its
                            // exit info, and the thread keeps running until stop is called.
                            needContinue = false;
                            if (unionQueueInfo.getBody().getExit_code() == 0) {
                                notifyQueueFinished(unionQueueInfo.getBody().getFlow_id());
                            } else if (unionQueueInfo.getBody().getExit_code() == 1) {
                                String exitInfo = buildExitInfo(unionQueueInfo.getBody().getExit_code(), unionQueueInfo.getRet().getMsg());
                                AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_ABNORMAL_EXIT, exitInfo, exitInfo);
                            } else if (unionQueueInfo.getBody().getExit_code() == 2) {
                                String exitInfo = buildExitInfo(unionQueueInfo.getBody().getExit_code(), unionQueueInfo.getRet().getMsg());
                                AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_OTHER_DEVICES_ALREADY, exitInfo, exitInfo);
                            } else if (unionQueueInfo.getBody().getExit_code() == 3) {
                                String exitInfo = buildExitInfo(unionQueueInfo.getBody().getExit_code(), unionQueueInfo.getRet().getMsg());
                                AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_MAINTENANCE, exitInfo, exitInfo);
                            } else if (unionQueueInfo.getBody().getExit_code() == 4) {
                                String exitInfo = buildExitInfo(unionQueueInfo.getBody().getExit_code(), unionQueueInfo.getRet().getMsg());
                                AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_HEARTBEAT_TIMEOUT, exitInfo, exitInfo);
                            } else {
                                String exitInfo = buildExitInfo(unionQueueInfo.getBody().getExit_code(), unionQueueInfo.getRet().getMsg());
                                AppReporter.getInstance().report(AppReportCode.CODE_QUEUE_INFO_OTHER_CASES, exitInfo, exitInfo);
                            }
                        }

                    }

                    if (needContinue) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, segIntervalMillis == 0 ? 30000 : segIntervalMillis);
                        }
                    }
                }

            });
        }

        return true;
    }
}
