/*
 * Uploads buffered log records, each a map holding a logkey and a data JSON string, to the
 * endpoint chosen by PsdkUrl. updateData2Net sends a whole batch as one encrypted POST.
 * updateData2NetOneByOne hands a copy of its list to getOneByOne, which sends records one at a
 * time as encrypted GETs and starts the next request only from the previous request's callback.
 * Both paths use LogDao as a retry buffer: a failed record is inserted unless a row with the same
 * data string exists, and on success every row matching that data string is deleted. The shared
 * client is built from BGlobal.mCtx when the class first loads, so that context must be set before
 * any method here runs.
 */
package com.lanvezo.blog.net;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.BLogSdkListener;
import com.lanvezo.blog.storage.LogDao;
import com.lanvezo.blog.util2.SdkLog;
import com.lanvezo.blog.util.JsonUtil;
import com.lanvezo.blog.util2.AesUtil;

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
 * @desc 网络工具
 */
public class HttpUtil {

    // 请求的公用部分
    public static OkHttpClient client = HttpClient.getSafeOkHttpClient(BGlobal.mCtx);

    /**
     * 从网络获取数据
     */
    public static void get(String url, ResonpseListener listener) {
        // The request is only enqueued: this method returns at once, and the listener fires later
        // on an OkHttp worker thread.
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFial(e);
                }
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (listener != null) {
                        // A non-2xx response is closed and reported through onFial with an
                        // exception carrying its status, e.g. "http code: 500"; a failure reading
                        // the body also ends in onFial.
                        if (response.isSuccessful()) {
                            listener.onSuc(response.body().string());
                        } else {
                            response.close();
                            listener.onFial(new Exception("http code: "+response.code()));
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFial(e);
                    }
                }
            }
        });
    }

    /**
     * 逐条上报数据
     */
    public static void getOneByOne(BGlobal.UploadType uploadType, List<Map<String, String>> waitUploadList) {
        try {
            // An empty list ends the chain; this is also the normal exit once every record has
            // been taken.
            if (waitUploadList.size() <= 0) {
                return;
            }
            // 移除一条数据并获取该数据
            Map<String, String> one = waitUploadList.get(0);

            // 获取待上报的数据
            String sceneId = one.get("logkey");
            String jsonString = one.get("data");
            // The data JSON is parsed and logkey is added as action, overwriting any existing
            // action: logkey "play" with data {"a":"1"} becomes {"a":"1","action":"play"}.
            Map<String, String> map = JsonUtil.parseMap(jsonString);
            map.put("action", sceneId); // 添加一个 action 字段
            String json = JsonUtil.toJson(map);

            SdkLog.logError(json);
            // The encrypted JSON travels as the tv query parameter of the GET URL.
            String encrypt_json = AesUtil.encrypt(json);
            String psdkUrl = PsdkUrl.GetPsdkUrl(uploadType) + "?tv=" + encrypt_json;
            SdkLog.logError(psdkUrl);
            // Removal comes only after parsing and encryption, so if either throws, the record is
            // still in the list and the catch block below stores it with the rest.
            waitUploadList.remove(0);
            // 执行请求具体的上报
            HttpUtil.get(psdkUrl, new ResonpseListener() {
                @Override
                public void onSuc(String result) {
                    // Success deletes every stored row whose data equals this record's data; a
                    // record that was never stored simply finds nothing to delete.
                    SdkLog.logError("getOneByOne|onSuc:" + result + ", "
                            + "uploadType=" + (uploadType == BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // 上报成功后移除之前存的该条数据
                    List<Map<String, String>> queryResultOne = LogDao.queryLogsByData(uploadType, jsonString);
                    if (queryResultOne != null && queryResultOne.size() > 0) {
                        LogDao.deleteLogs(uploadType, queryResultOne);
                    }

                    // 递归执行下一条数据
                    getOneByOne(uploadType, waitUploadList);
                }

                @Override
                public void onFial(Exception e) {
                    SdkLog.logError("onFial:" + e.getMessage() + ", "
                            + "uploadType=" + (uploadType == BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));

                    // 请求失败之后要将该条数据保存起来
                    List<Map<String, String>> queryResultOne = LogDao.queryLogsByData(uploadType, jsonString);
                    // On failure the record is stored unless an identical data row already exists,
                    // so a record retried from storage is not duplicated; the chain then moves on
                    // to the next record.
                    if (queryResultOne == null ||  queryResultOne.size() == 0) {
                        LogDao.insertLog(uploadType, one);
                    }

                    // 递归执行下一条数据
                    getOneByOne(uploadType, waitUploadList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception raised before the enqueue saves whatever is still in the list, skipping
            // data already stored.
            for (Map<String, String> mapItem : waitUploadList) {
                String jsonString = mapItem.get("data");
                List<Map<String, String>> queryResultOne = LogDao.queryLogsByData(uploadType, jsonString);
                if (queryResultOne == null || queryResultOne.size() == 0) {
                    // DB中不存在时才保存
                    LogDao.insertLog(uploadType, mapItem);
                }
            }
        }
    }

    /**
     * 逐条上报数据
     */
    public static void updateData2NetOneByOne(BGlobal.UploadType uploadType,
                                              List<Map<String, String>> waitUploadList) {
        try {
            // The caller's list is copied and then cleared, so the caller can keep adding to it
            // while the chain works on its own copy.
            List<Map<String, String>> waitUploadListCopy = new ArrayList<>();
            for (Map<String, String> mapData : waitUploadList) {
                waitUploadListCopy.add(mapData);
            }
            waitUploadList.clear();

            // 循环网络请求
            getOneByOne(uploadType, waitUploadListCopy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送post请求
     * @param psdkUrl 请求url
     * @param bodyJson json串数据
     */
    public static void post(String psdkUrl, String bodyJson, ResonpseListener listener) {
        //创建请求体
        FormBody.Builder formBody = new FormBody.Builder();
        // The encrypted payload is sent as a single form field named tv, which FormBody
        // URL-encodes.
        String formBodyKey = "tv";
        String formBodyValue = bodyJson;
        //添加要上传的数据
        formBody.add(formBodyKey, formBodyValue);
        FormBody fb = formBody.build();
        SdkLog.logError("updateData2Net-->post");
        SdkLog.logError("updateData2Net-->post:key=" + formBodyKey + ",value=" + formBodyValue);

        //创建一个请求
        Request request = new Request.Builder()
                .url(psdkUrl)
                .post(fb)
                .build();

        //创建Call对象,并使用enqueue函数插入请求发送队列，这边创建的Callback是运行在子线程
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFial(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (listener != null) {
                        // Response handling matches get: only 2xx responses deliver the body
                        // string to onSuc.
                        if (response.isSuccessful()) {
                            listener.onSuc(response.body().string());
                        } else {
                            response.close();
                            listener.onFial(new Exception("http code: "+response.code()));
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFial(e);
                    }
                }
            }
        });
    }

    /**
     * 批量上报数据
     */
    public static void updateData2Net(BGlobal.UploadType uploadType,
                                      List<Map<String, String>> sdkStackDataList,
                                      final BLogSdkListener listener) {
        try {
            // 拷贝再清除
            final List<Map<String, String>> mapList = new ArrayList<>();
            // Copy-then-clear, as in updateData2NetOneByOne; the callbacks below work on mapList,
            // which the caller can no longer reach.
            for (Map<String, String> value : sdkStackDataList) {
                mapList.add(value);
            }
            sdkStackDataList.clear();

            // 配置json
            List<Map<String, String>> mapStringList = new ArrayList<>();
            // Each record becomes its parsed data map plus an action key taken from logkey, and
            // the batch is serialised as one JSON array.
            for (Map<String, String> value : mapList) {
                String sceneId = value.get("logkey");
                String jsonString = value.get("data");
                Map<String, String> map = JsonUtil.parseMap(jsonString);
                map.put("action", sceneId);
                mapStringList.add(map);
            }
            String json = JsonUtil.toJson(mapStringList);

            SdkLog.logError("updateData2Net-->start:no encrypt json=" + json);
            // The whole array is encrypted as one string and posted without query parameters.
            String bodyJson = AesUtil.encrypt(json);
            String psdkUrl = PsdkUrl.GetPsdkUrl(uploadType);
            SdkLog.logError("updateData2Net-->start:url=" + psdkUrl + ",bodyJson=" + bodyJson);

            post(psdkUrl, bodyJson, new ResonpseListener() {
                @Override
                public void onFial(Exception e) {
                    // A failed POST keeps the whole batch: each record is inserted unless a row
                    // with identical data already exists.
                    SdkLog.logError("updateData2Net-->onFial: " + e.getMessage() + ", "
                            + "uploadType=" + (uploadType == BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // 网络请求失败, 保存数据
                    for (Map<String, String> value : mapList) {
                        final String jsonString = value.get("data");
                        List<Map<String, String>> queryResultOne = LogDao.queryLogsByData(uploadType, jsonString);
                        if (queryResultOne == null || queryResultOne.size() == 0) {
                            LogDao.insertLog(uploadType, value);
                        }
                    }
                    if (listener != null) {
                        // exitSuc is called on failure as well as on success and from the outer
                        // catch, so it marks the end of handling rather than a successful upload.
                        listener.exitSuc();
                    }
                }
                @Override
                public void onSuc(String res) {
                    SdkLog.logError("updateData2Net-->onSuc:" + res + ", "
                            + "uploadType=" + (uploadType == BGlobal.UploadType.TYPE_STREAM ? "TYPE_STREAM" : "TYPE_DEFAULT"));
                    // 上报成功删除数据
                    for (Map<String, String> value : mapList) {
                        final String jsonString = value.get("data");
                        // Success removes each stored row whose data matches a batch record;
                        // records never stored have nothing to delete.
                        List<Map<String, String>> queryResultOne = LogDao.queryLogsByData(uploadType, jsonString);
                        if (queryResultOne != null && queryResultOne.size() > 0) {
                            LogDao.deleteLogs(uploadType, queryResultOne);
                        }
                    }
                    if (listener != null) {
                        listener.exitSuc();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when copying, parsing, encryption or request building throws; the listener
            // is still released here.
            if (listener != null) {
                listener.exitSuc();
            }
        }
    }
}
