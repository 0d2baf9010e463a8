/*
 * Sends stored log records to the upload endpoint, either as one encrypted batch in a form POST
 * (uploadData) or one record per GET request (uploadAll, which hands off to uploadOneByOne). Each
 * record is a map holding "logkey" and "data": the data JSON is parsed into a map, the logkey is
 * added under "action", and the result is serialized, encrypted with AesUtil and sent in the "tv"
 * field. LogDao is kept in step with the outcome. After a failure a record is inserted if no row
 * with the same data exists, and after a success every row with that data is deleted. Both HTTP
 * helpers enqueue on the shared client and report back through a ResonpseListener.
 */
package com.lanvezo.blog.net;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.BLogSdkListener;
import com.lanvezo.blog.storage.LogDao;
import com.lanvezo.blog.url.UploadUrl;
import com.lanvezo.blog.util.JsonUtil;
import com.lanvezo.blog.util2.AesUtil;
import com.lanvezo.blog.util2.SdkLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传日志
 */
public class LogUploader {

    /**
     * Built once when the class is first loaded, so BGlobal.httpConfig must already be set by
     * then; every request in this class shares this client.
     */
    public static OkHttpClient httpClient = SslHttpClientFactory.getSafeOkHttpClient(BGlobal.httpConfig);

    /**
     * Sends requestBody as the single form field "tv". The call is asynchronous, so the listener
     * runs later on an OkHttp worker thread, not on the caller's thread.
     */
    public static void postForm(String url, String requestBody, final ResonpseListener callback) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("tv", requestBody);// 可以有多个add
        FormBody formBody = builder.build();

        Request request = new Request.Builder().url(url).post(formBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFial(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback != null) {
                        // Only a 2xx status reaches onSuc with the body text. Any other status
                        // goes to onFial, for example a 500 arrives as "http code: 500".
                        if (response.isSuccessful()) {
                            callback.onSuc(response.body().string());
                        } else {
                            response.close();
                            callback.onFial(new Exception("http code: " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFial(e);
                    }
                }
            }
        });
    }

    /**
     * The caller's list is copied and then emptied, because uploadOneByOne removes entries from
     * its list across later async callbacks. The caller can therefore refill its own list straight
     * away.
     */
    public static void uploadAll(BGlobal.UploadType type, List<Map<String, String>> list) {
        try {
            List<Map<String, String>> logs = new ArrayList<>();
            for (Map<String, String> map : list) {
                logs.add(map);
            }
            list.clear();
            // 使用GET方式上传
            uploadOneByOne(type, logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports results the same way as postForm: onSuc gets the body only for 2xx responses, and
     * everything else goes to onFial.
     */
    public static void httpGet(String url, final ResonpseListener callback) {
        Request request = new Request.Builder().url(url).get().build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFial(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            callback.onSuc(response.body().string());
                        } else {
                            response.close();
                            callback.onFial(new Exception("http code: " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFial(e);
                    }
                }

            }
        });
    }

    /**
     * 一次上传多条日志，失败时保存到本地数据库，成功时从本地数据库删除
     *
     * @param list 每项包含 logkey 和 data
     */
    public static void uploadData(final BGlobal.UploadType type, List<Map<String, String>> list, final BLogSdkListener
            exitListener) {
        try {
            // The snapshot is needed because the callbacks run after this method returns and the
            // caller's list has been cleared by then. The callbacks use cacheList to update the
            // database.
            final List<Map<String, String>> cacheList = new ArrayList<>();
            for (Map<String, String> map : list) {
                cacheList.add(map);
            }
            list.clear();

            List<Map<String, String>> logs = new ArrayList<>();
            SdkLog.logError("updateData2Net-->count=" + cacheList.size() + ", uploadType=" + (type == BGlobal
                    .UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
            // 注意这里支持一次上传多条统计日志
            for (Map<String, String> map : cacheList) {
                String action = map.get("logkey");
                String data = map.get("data");
                // If data is not valid JSON, parseMap returns an empty map, so that entry goes out
                // carrying only "action".
                Map<String, String> params = JsonUtil.parseMap(data);
                params.put("action", action);
                SdkLog.logError("updateData2Net-->" + action + "=" + data + ", uploadType=" + (type == BGlobal.UploadType
                        .TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                logs.add(params);
            }
            SdkLog.logError("updateData2Net-->end, uploadType=" + (type == BGlobal.UploadType.TYPE_STREAM ?
                    "TYPE_STREAM" : "TYPE_DEFAULT"));
            // All records go into one JSON array of maps. For example, two records become
            // [{…,"action":"a"},{…,"action":"b"}], which is encrypted and sent in a single
            // request.
            String json = JsonUtil.toJson(logs);
            String encryptText = AesUtil.encrypt(json);
            postForm(UploadUrl.getUploadUrl(type), encryptText, new ResonpseListener() {
                @Override
                public void onFial(Exception e) {
                    // 失败后再次保存
                    SdkLog.logError("updateData2Net-->onFial: " + e.getMessage() + ", uploadType=" + (type ==
                            BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // Records are matched by their data string only, not by logkey. A batch that
                    // was first read from the database is therefore not stored a second time.
                    for (Map<String, String> map : cacheList) {
                        String data = map.get("data");
                        List<Map<String, String>> dbList = LogDao.queryLogsByData(type, data);
                        if (dbList == null || dbList.size() == 0) {
                            LogDao.insertLog(type, map);
                        }
                    }
                    // exitSuc fires after failure, after success and in the catch below. It
                    // signals that this upload has finished, not that it succeeded.
                    if (exitListener != null) {
                        exitListener.exitSuc();
                    }
                }

                @Override
                public void onSuc(String result) {
                    SdkLog.logError("updateData2Net-->onSuc:" + result + ", uploadType=" + (type == BGlobal.UploadType
                            .TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // 成功后删除
                    for (Map<String, String> map : cacheList) {
                        String data = map.get("data");
                        List<Map<String, String>> dbList = LogDao.queryLogsByData(type, data);
                        // Deletes every stored row whose data matches, including duplicates.
                        if (dbList != null && dbList.size() > 0) {
                            LogDao.deleteLogs(type, dbList);
                        }
                    }
                    if (exitListener != null) {
                        exitListener.exitSuc();
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if something throws before the request is enqueued; here the stack
            // trace is printed and the listener is still released.
            e.printStackTrace();
            if (exitListener != null) {
                exitListener.exitSuc();
            }
        }
    }

    /**
     * Takes the head record, sends it by GET, and calls itself again from either callback with the
     * rest of the list. Requests therefore go strictly one at a time, and an empty list ends the
     * chain. With three records there are three sequential GETs, and a failure on the second still
     * moves on to the third.
     */
    public static void uploadOneByOne(final BGlobal.UploadType type, final List<Map<String, String>> logs) {
        try {
            if (logs.size() <= 0) {
                return;
            }
            final Map<String, String> first = logs.get(0);
            // Removing the head before sending ensures that each recursive call sees a shorter
            // list, so the chain always terminates.
            logs.remove(0);
            String action = first.get("logkey");
            final String data = first.get("data");
            Map<String, String> params = JsonUtil.parseMap(data);
            params.put("action", action);
            String json = JsonUtil.toJson(params);
            SdkLog.logError(json);
            String encryptText = AesUtil.encrypt(json);
            // The encrypted text is URL-encoded as UTF-8 so that characters reserved in a query
            // string survive as the "tv" parameter.
            final String url = UploadUrl.getUploadUrl(type) + "?tv=" + java.net.URLEncoder.encode(encryptText, "UTF-8");
            SdkLog.logError(url);
            httpGet(url, new ResonpseListener() {
                @Override
                public void onFial(Exception e) {
                    SdkLog.logError("onFial:" + e.getMessage() + ", uploadType=" + (type ==
                            BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // On failure the record is saved unless a row with the same data exists, and
                    // the chain moves on to the next record.
                    List<Map<String, String>> dbList = LogDao.queryLogsByData(type, data);
                    if (dbList == null || dbList.size() == 0) {
                        LogDao.insertLog(type, first);
                    }
                    uploadOneByOne(type, logs);
                }


                @Override
                public void onSuc(String result) {
                    SdkLog.logError("getOneByOne|onSuc:" + result + ", uploadType=" + (type ==
                            BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    List<Map<String, String>> dbList = LogDao.queryLogsByData(type, data);
                    if (dbList != null && dbList.size() > 0) {
                        LogDao.deleteLogs(type, dbList);
                    }
                    uploadOneByOne(type, logs);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Each record still left in logs is stored unless a row with the same data exists, and
            // the chain stops here.
            for (Map<String, String> map : logs) {
                String data = map.get("data");
                List<Map<String, String>> dbList = LogDao.queryLogsByData(type, data);
                if (dbList == null || dbList.size() == 0) {
                    LogDao.insertLog(type, map);
                }
            }
        }
    }
}
