/*
 * Runs blocking HTTPS requests for the auth calls through HttpsURLConnection and returns either
 * the raw response text or a BesTVResult. syncGet builds a query string and maps a clientID-style
 * reply. The form-encoded syncPost unwraps a Response/Header/Body envelope. The syncPost2
 * overloads send a JSON body and return the text unchanged, and one of them can add timestamp and
 * MD5 sign headers built with getMD5 and the channel key. Every request method catches its own
 * exceptions and logs them, so a caller gets an empty string or a bare result object instead of a
 * throw.
 */
package com.lanvezo.ott.auth.net;

import android.text.TextUtils;

import com.lanvezo.ott.auth.config.Channel;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Milliseconds, applied to both the connect and the read timeout by the two-argument syncPost.
     */
    public static int defultTimeOut = 3000;
    public static String logTag = "http-request";


    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, always 32 characters.
     * It returns "" only if the MD5 algorithm is unavailable.
     */
    public static String getMD5(String val) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            byte[] m = md5.digest();
            StringBuffer sb=new StringBuffer();
            for(int offset = 0; offset < m.length; offset++){
                // Masking with 0xFF turns a signed byte into 0..255, and single digits are
                // zero-padded so each byte gives two characters. For example, byte 10 gives "a",
                // which becomes "0a", and byte -1 gives "ff".
                if(Integer.toHexString(0xFF & m[offset]).length() == 1){
                    sb.append("0").append(Integer.toHexString(0xFF & m[offset]));
                }else{
                    sb.append(Integer.toHexString(0xFF & m[offset]));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Issues a GET and maps the JSON reply into a BesTVResult. The url must be https, because the
     * connection is cast to HttpsURLConnection; any failure leaves rst with only the fields set so
     * far.
     */
    public static BesTVResult syncGet(String url, Map<String, String> params,
                                           int timeOutMs) {
        BesTVResult rst = new BesTVResult();
        try {

            StringBuilder sb = new StringBuilder(url);
            // "?" is appended even when params is null or empty, which yields "url?". Keys and
            // values are not URL-encoded, so they must already be query-safe.
            sb.append("?");

            if (params != null) {
                // Puts "&" only between pairs, in map iteration order; for example, {a=1, b=2}
                // becomes url?a=1&b=2.
                boolean isFirst = true;
                for (String key : params.keySet()) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(key);
                    sb.append("=");
                    sb.append(params.get(key));
                }
            }
            LogUtils.debug(logTag, "syncGet url:" + sb.toString());

            URL mUrl = new URL(sb.toString());

            LogUtils.debug(logTag, "syncGet mUrl=" + mUrl );

            HttpsURLConnection conn = (HttpsURLConnection) mUrl
                    .openConnection();

            LogUtils.debug(logTag, "syncGet conn=" + conn );

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeOutMs);
            conn.setReadTimeout(timeOutMs);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            InputStream in = null;

            int code = conn.getResponseCode();
            LogUtils.debug(logTag, "responseCode:" + code);

            // For a non-200 status the error stream is read, so a JSON error body is still parsed
            // below.
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            ByteArrayOutputStream outS = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while (-1 != (len = in.read(b))) {
                outS.write(b, 0, len);
                outS.flush();
            }
            // The body is decoded as UTF-8 and must be a JSON object, otherwise the JSONObject
            // constructor throws into the catch.
            String result = new String(outS.toString("utf-8"));

            LogUtils.debug(logTag, "result:" + result);

            JSONObject json1 = new JSONObject(result);


            // Falls back to -1 when the reply has no errorCode.
            int errorCode = json1.optInt("errorCode", -1);

            String message = json1.optString("message");
            String client_id = json1.optString("clientID");

            // Success is judged by a non-empty clientID, not by HTTP status. For example,
            // {"errorCode":401,"message":"m"} sets both codes to 401, while any clientID sets them
            // to 0 and stores the id.
            if(TextUtils.isEmpty(client_id)){
                rst.setResultCode(errorCode);
                rst.setRetCode(errorCode);
                rst.setResultMsg(message);
            }else{
                rst.setResultCode(0);
                rst.setRetCode(0);
                rst.setClientID(client_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "requesterror:" + e.getMessage());
        }
        return rst;
    }
    /**
     * Delegates with defultTimeOut, which is 3000 ms unless changed.
     */
    public static BesTVResult syncPost(String url, Map<String, String> params) {
        return syncPost(url, params, defultTimeOut);
    }



    /**
     * Sends params as a flat JSON object of string values and returns the body for any status.
     * Null params or any I/O or JSON error produce "".
     */
    public static String syncPost2(String url, Map<String, String> params,
                                  int timeOutMs) {
        try {

            LogUtils.error(logTag, "url:" + url + "\nparams:" + params);
            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeOutMs);
            conn.setReadTimeout(timeOutMs);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setDoOutput(true);
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            byte[] b = jsonObject.toString().getBytes();
            conn.getOutputStream().write(b);


            InputStream in = null;
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            String result = new String(StringUtils.readInputStream(in));
            LogUtils.error(logTag, "responseBody:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "requesterror:" + e.getMessage());
        }
        return "";
    }

    /**
     * Sends params form-encoded as key=value joined by "&", without URL encoding. The reply must
     * be {"Response":{"Header":{"RC":int,"RM":string},"Body":{...}}}. A missing key, or a non-2xx
     * status (where getInputStream throws), ends in the catch and returns a new BesTVResult.
     */
    public static BesTVResult syncPost(String url, Map<String, String> params,
                                  int timeOutMs) {
        try {

            LogUtils.error(logTag, "syncPost url:" + url + "\nparams:" + params);
            URL mUrl = new URL(url);
            LogUtils.debug(logTag, "url mUrl=" + mUrl );
            HttpsURLConnection conn = (HttpsURLConnection) mUrl
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeOutMs);
            conn.setReadTimeout(timeOutMs);
            conn.setDoOutput(true);

            StringBuffer sb = new StringBuffer();
            boolean isFirst = true;

            for (String key : params.keySet()) {
                if(isFirst){
                    isFirst = false;
                }else{
                    sb.append("&");
                }
               sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
            }
            byte[] b = sb.toString().getBytes();
            conn.getOutputStream().write(b);
            InputStream in = null;
            in = conn.getInputStream();

            String responseBody = new String(StringUtils.readInputStream(in));
            // Read after the body has been consumed; by then the exchange is complete, so this is
            // the final status.
            int resultCode = conn.getResponseCode();

            LogUtils.error(logTag, "responseBody:" + responseBody);
            JSONObject json = new JSONObject(responseBody);

            json = json.getJSONObject("Response");

            // Keeps the request url, params and status next to the header codes, and sets the Body
            // object as both body and obj.
            BesTVHttpResult rst = new BesTVHttpResult();
            rst.setRequestUrl(url);
            rst.setRequestParam(params);
            rst.setStatusCode(resultCode);

            JSONObject json1 =  json.getJSONObject("Header");
            rst.setResultCode(json1.getInt("RC"));
            rst.setResultMsg(json1.getString("RM"));

            json1 = json.getJSONObject("Body");

            rst.setBody(json1);
            rst.setObj(json1);

            // Copies RC into both retCode and resultCode and RM into the message, and nests the
            // HTTP result as obj so callers can reach Body.
            BesTVResult res = new BesTVResult();
            res.setRetCode(rst.getResultCode());
            res.setResultCode(rst.getResultCode());
            res.setResultMsg(rst.getResultMsg());
            res.setObj(rst);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "requesterror:" + e.getMessage());
        }
        return new BesTVResult();
    }

    /**
     * Same as the three-argument syncPost2, except that setChannelHeader adds sign and timestamp
     * headers for the server to verify.
     */
    public static String syncPost2(String url, Map<String, String> params,
                                    int timeOutMs, boolean setChannelHeader) {
        try {

            LogUtils.error(logTag, "url:" + url + "\nparams:" + params);
            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeOutMs);
            conn.setReadTimeout(timeOutMs);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if(setChannelHeader){
                // Both headers use whole seconds from integer division, for example 12345678 ms
                // gives 12345. sign is the MD5 of that decimal string followed by the channel key.
                long timestamp  = Calendar.getInstance().getTimeInMillis();
                String sign = getMD5(timestamp/1000 + Channel.getChannelKey() );

                conn.setRequestProperty("sign",sign);
                conn.setRequestProperty("timestamp",timestamp/1000+"");
                LogUtils.error("sss", "sign="+getMD5(Channel.getChannelKey()+timestamp/1000));

                LogUtils.error("sss", "timestamp="+timestamp/1000);
            }
            conn.setDoOutput(true);
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            byte[] b = jsonObject.toString().getBytes();
            conn.getOutputStream().write(b);


            // As in the other overload, a non-200 status reads the error stream, and the body is
            // returned without parsing.
            InputStream in = null;
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            String result = new String(StringUtils.readInputStream(in));
            LogUtils.error(logTag, "responseBody:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "requesterror:" + e.getMessage());
        }
        return "";
    }
}
