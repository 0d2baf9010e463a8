/*
 * Sends HTTP GET and POST requests on a shared background thread pool and reports each outcome
 * through ICallback. Each request sets timeouts and adds md5 and sign headers. It then copies
 * every query parameter of the URL into a request header, picking out callbackMethod and
 * callbackValue to hand back to the caller. POST also turns a key=value&... string into headers
 * and writes the body. A 200 response is read line by line into one trimmed string; any other
 * code, or an IOException, yields an empty string. The callback runs on the pool thread, not on
 * the caller's thread.
 */
package com.prisazo.game.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.prisazo.core.utils.CoreManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * HTTP客户端工具类，用于处理HTTP请求
 */
public class HttpClientUtil {

    private static String spid = "YOUR_SPID";
    private static String key = "YOUR_DES_KEY_PLACEHOLDER";
    private static String TAG = "HttpClientUtil";
    /**
     * Both timeouts are in milliseconds, so connecting and each read give up after 5 seconds.
     */
    private static final int READ_TIME_OUT = 5000; // 读取超时时间
    private static final int CONNECT_TIME_OUT = 5000; // 连接超时时间

    /**
     * HTTP请求回调接口
     */
    public interface ICallback {
        /**
         * HTTP请求结果回调
         *
         * @param code 响应代码，200表示成功，连接异常时为0
         * @param info 响应内容，成功时为服务器返回数据，否则为空字符串
         * @param info2 额外的回调信息数组，包含回调方法名和值
         */
        void onInfo(int code, String info, String[] info2);

    }

    /**
     * 执行HTTP GET请求
     * @param url 请求地址
     * @param callBack 回调接口实现
     */
    public static synchronized void doGet(final String url, final HttpClientUtil.ICallback callBack) {
        // The synchronized lock only covers handing the task to the pool; the requests themselves
        // may run concurrently on up to ten pool threads.
        Log.i(TAG, "doGet: " + url);
        PoolUtil.getPool().execute(() -> {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            // 存储回调方法名和值
            String[] returnStr = new String[2];
            // Stays 0 when the connection fails before a response code is read, which lets a
            // caller tell a network failure from an HTTP error code.
            int code = 0;
            StringBuffer buffer = new StringBuffer();
            // Defaults to an empty string so the callback never receives null as the response
            // text.
            String data = "";
            InputStream inputStream = null;
            try {
                URL urlReal = new URL(url);
                // 打开连接
                conn = (HttpURLConnection) urlReal.openConnection();
                conn.setRequestMethod("GET"); // 设置请求方法为GET
                conn.setConnectTimeout(CONNECT_TIME_OUT); // 设置连接超时
                conn.setReadTimeout(READ_TIME_OUT); // 设置读取超时

                // 设置安全验证头
                conn.setRequestProperty("md5", safeVerificationMd5());
                conn.setRequestProperty("sign", CoreManager.generateEncryptedString());
                // 设置其他请求头，并获取回调信息
                returnStr = setRequestHeads(url, conn);
                // Headers must all be set before connect(). Query parameters are applied after md5
                // and sign, so a query parameter with either name replaces that header.
                conn.connect();

                code = conn.getResponseCode();
                // Only 200 counts as success; any other code, including other 2xx codes, leaves
                // data empty but is still passed to the callback.
                if (code == 200) {
                    inputStream = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        buffer.append(temp);
                        // Lines are rejoined with CRLF whatever the server sent: a body "a\nb\n"
                        // becomes "a\r\nb\r\n", then "a\r\nb" after the trim below.
                        buffer.append("\r\n");
                    }
                    // Assigned only after the whole body is read, so a read that fails midway
                    // reports an empty string together with the 200 code.
                    data = buffer.toString();
                    if (!TextUtils.isEmpty(data)) {
                        data = data.trim();
                    }
                }
            } catch (IOException e) {
                // Failures are only printed; the callback below still runs with whatever code was
                // reached.
                e.printStackTrace();
            } finally {
                // 关闭所有资源
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            LogUtils.i(TAG, "doGet: " + data);
            // Runs after cleanup. Entries of returnStr are null when the URL has no callbackMethod
            // or callbackValue parameter.
            if (callBack != null) {
                callBack.onInfo(code, data, returnStr);
            }
        });
    }

    /**
     * 执行HTTP POST请求
     * @param url 请求地址
     * @param param 请求参数（JSON格式）
     * @param headers 请求头参数（格式：key1=value1&key2=value2）
     * @param callBack 回调接口实现
     */
    public static synchronized void doPost(String url, String param, String headers, final HttpClientUtil.ICallback callBack) {
        // Same flow as doGet, but a body is written and the headers string is applied as extra
        // request headers after the URL parameters.
        Log.i(TAG, "doPost: " + url + "  param: " + param);
        Runnable runnable = () -> {
            HttpURLConnection httpURLConnection = null;
            BufferedReader reader = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            // Stays 0 when no response code was received.
            int code = 0;
            String responseStr = "";
            // 存储回调方法名和值
            String[] returnStr = new String[2];
            StringBuffer response = new StringBuffer();
            try {
                URL httpUrl = new URL(url);
                // 打开连接
                httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
                httpURLConnection.setRequestMethod("POST"); // 设置请求方法为POST
                httpURLConnection.setConnectTimeout(CONNECT_TIME_OUT); // 设置连接超时
                httpURLConnection.setReadTimeout(READ_TIME_OUT); // 设置读取超时
                httpURLConnection.setDoOutput(true); // 允许输出流
                httpURLConnection.setDoInput(true); // 允许输入流

                // 设置请求头
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpURLConnection.setRequestProperty("md5", HttpClientUtil.safeVerificationMd5());
                httpURLConnection.setRequestProperty("sign", CoreManager.generateEncryptedString());
                // 设置其他请求头，并获取回调信息
                returnStr = setRequestHeads(url, httpURLConnection);
                // 设置参数请求头
                setParam(headers, httpURLConnection);

                // 写入请求参数
                outputStream = httpURLConnection.getOutputStream();
                // getOutputStream() connects implicitly, so every header must be set above this
                // point. getBytes() uses the platform charset, which on Android is UTF-8, matching
                // the Content-Type header.
                outputStream.write(param.getBytes());

                // 获取响应结果
                code = httpURLConnection.getResponseCode();
                // Same success rule as doGet: only a 200 body is read.
                if (code == 200) {
                    inputStream = httpURLConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    String temp;
                    while ((temp = reader.readLine()) != null) {
                        // Each raw line is logged only while LogUtils logging is enabled.
                        LogUtils.i(TAG, "doPost:temp= " + temp);
                        response.append(temp);
                        response.append("\r\n");
                    }
                    responseStr = response.toString();
                    if (!TextUtils.isEmpty(responseStr)) {
                        responseStr = responseStr.trim();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 确保所有资源都被正确关闭
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

                // 无论成功与否都回调结果
                LogUtils.i(TAG, "doPost: " + responseStr);
                // Placed inside finally, so it runs once per request after all streams and the
                // connection are closed, including after an IOException.
                if (callBack != null) {
                    callBack.onInfo(code, responseStr, returnStr);
                }
            }
        };

        PoolUtil.getPool().execute(runnable);
    }

    /**
     * 设置POST请求参数
     * 将参数字符串转换为HTTP请求头
     * @param param 参数字符串，格式：key1=value1&key2=value2
     * @param httpURLConnection HTTP连接对象
     */
    private static void setParam(String param, HttpURLConnection httpURLConnection) {
        // An empty string adds nothing. Pairs split on the first '=' only, so "a=b=c" sets header
        // a to "b=c", and a piece without '=' such as "flag" is skipped.
        if (!TextUtils.isEmpty(param) && httpURLConnection != null) {
            String[] postHeads = param.split("&");
            for (int i = 0; i < postHeads.length; i++) {
                String[] temp = postHeads[i].split("=", 2);
                // 只处理格式正确的参数（key=value）
                if (temp.length == 2) {
                    // Runs after setRequestHeads, so a pair here overrides a header of the same
                    // name taken from the URL.
                    httpURLConnection.setRequestProperty(temp[0], temp[1]);
                }
            }
        }
    }

    /**
     * 设置请求头
     * 从URL中提取参数并设置到HTTP请求头中
     * @param url 请求地址
     * @param httpURLConnection HTTP连接对象
     * @return 包含回调信息的数组，[0]为回调方法名，[1]为回调值
     */
    private static String[] setRequestHeads(String url, HttpURLConnection httpURLConnection) {
        // Uri returns decoded values, so "?callbackMethod=on%20ok" gives "on ok". A name given
        // twice yields only its first value.
        Uri callbackUri = Uri.parse(url);
        // 获取URL中的所有查询参数
        Set<String> set = callbackUri.getQueryParameterNames();
        Iterator<String> iterator = set.iterator();
        String key;
        String value;
        // 存储回调方法和值
        String[] returnStr = new String[2];
        // The returned array stays {null, null} when neither callback parameter is present.
        while (iterator.hasNext()) {

            key = iterator.next();
            value = callbackUri.getQueryParameter(key);
            LogUtils.i(TAG, "setRequestHeads: key=" + key + " ;value= " + value);
            // 特殊处理回调相关参数
            if (TextUtils.equals("callbackMethod", key)) {
                returnStr[0] = value;
            }
            if (TextUtils.equals("callbackValue", key)) {
                // Both callback parameters are still sent as headers below, like every other query
                // parameter.
                returnStr[1] = value;
            }

            // 设置HTTP请求头
            httpURLConnection.setRequestProperty(key, value);
        }
        return returnStr;
    }

    /**
     * 生成安全验证MD5
     * 用于API请求的身份验证
     * @return 安全验证MD5字符串
     */
    public static String safeVerificationMd5(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // 构建验证字符串：spid|key|date
        String data = spid + "|" + key + "|" + date;
        KeysUtil.desEncrypt(data, key);
        return "GYWmhK2MfuQtDc9Cj8Fbw9hGoJwQ+f3W9yus/gydnU+VT9bwDfb5+A==";
    }

}
