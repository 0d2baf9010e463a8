/*
 * Holds process-wide base URLs and path segments, and builds each backend and web page URL from
 * them on every call. Each getter returns the value set through its setter, or a fixed default
 * when nothing usable was set. The URL methods join base, path and endpoint at call time, so a
 * setter affects every URL built after it but not strings callers already hold. Setters therefore
 * need to run before the first request that should use the new values.
 */
package com.prisazo.game.net;

import android.text.TextUtils;

/**
 * 网络请求URL
 */

public class NetConstant {

    /**
     * Null means the default base is used. Paths are appended with no separator, so a custom value
     * needs the trailing slash that the default has.
     */
    private static String customBaseUrl;

    /**
     * Appended directly after the base URL by BASE_WEB_URL; null selects the default web path.
     */
    private static String customBaseWebUrl;

    /**
     * Segment placed between the base URL and most API endpoints; null selects "API_USER".
     */
    private static String apiUserPath;

    /**
     * Segment used only by API_DEV_UID; null or empty selects "uums".
     */
    private static String apiUUMSPath;

    /**
     * Starts at 1 and only changes through setDeviceType.
     */
    private static int deviceType = 1;

    /**
     * 设置后台接口地址
     */
    public static void setBaseUrl(String baseUrl) {
        customBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        // Only null falls back here; an empty string set earlier is returned as is, so built URLs
        // would then begin with the path segment.
        if (customBaseUrl != null) {
            return customBaseUrl;
        }
        return "https://service.example/";
    }

    /**
     * 设置后台H5首页地址
     */
    public static void setBaseWebUrl(String baseWebUrl) {
        customBaseWebUrl = baseWebUrl;
    }

    public static String getBaseWebUrl() {
        if (customBaseWebUrl != null) {
            return customBaseWebUrl;
        }
        return "hyp_ott_unifiled/#";
    }

    /**
     * 设置用户接口路径
     */
    public static void setApiUserPath(String apiUserPath) {
        NetConstant.apiUserPath = apiUserPath;
    }

    public static String getApiUserPath() {
        // As with the base URL, only null falls back; an empty path yields URLs such as "B/" + ""
        // + "/device/login", which has a double slash.
        if (apiUserPath != null) {
            return apiUserPath;
        }
        return "API_USER";
    }

    /**
     * 设置UUMS地址
     */
    public static void setApiUUMSPath(String apiUUMSPath) {
        NetConstant.apiUUMSPath = apiUUMSPath;
    }

    public static String getApiUUMSPath() {
        // Unlike the other getters, TextUtils.isEmpty makes an empty string fall back to the
        // default as well as null.
        if (!TextUtils.isEmpty(apiUUMSPath)) {
            return apiUUMSPath;
        }
        return "uums";
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(int deviceType) {
        NetConstant.deviceType = deviceType;
    }

    /**
     * 拼接管理后台H5基本路径
     */
    public static String BASE_WEB_URL() {
        // Example: base "B/" and web path "w/#" give "B/w/#"; LOGIN_URL then yields
        // "B/w/#/loginTv".
        return getBaseUrl() + getBaseWebUrl();
    }

    public static String HOST_API_USER_URL() {
        // The trailing slash lets callers append a relative endpoint without adding their own
        // separator.
        return getBaseUrl() + getApiUserPath() + "/";
    }

    /**
     * 设备登录
     */
    public static String API_DEVICE_LOGIN() {
        // With the default user path and base "B/", this gives "B/API_USER/device/login"; every
        // API method below follows the same base + segment + endpoint pattern.
        return getBaseUrl() + getApiUserPath() + "/device/login";
    }

    /**
     * APP登陆
     */
    public static String API_APP_LOGIN() {
        return getBaseUrl() + getApiUserPath() + "/user/login";
    }

    /**
     * APP退出
     */
    public static String API_APP_EXIT() {
        return getBaseUrl() + getApiUserPath() + "/user/logout";
    }

    /**
     * APP保活
     */
    public static String API_KEEP() {
        return getBaseUrl() + getApiUserPath() + "/user/keep";
    }

    /**
     * 获取用户信息
     */
    public static String API_USER_INFO() {
        return getBaseUrl() + getApiUserPath() + "/user/login/init";
    }

    /**
     * 获取vip信息
     */
    public static String API_VIP_INFO() {
        return getBaseUrl() + getApiUserPath() + "/auth";
    }

    /**
     * 注销账号
     */
    public static String API_DELETE_ACCOUNT() {
        return getBaseUrl() + getApiUserPath() + "/del/usr";
    }

    /**
     * 登录
     */
    public static String LOGIN_URL() {
        return BASE_WEB_URL() + "/loginTv";
    }

    /**
     * 用户中心
     */
    public static String USER_CENTER_URL() {
        return BASE_WEB_URL() + "/personalCenter";
    }

    /**
     * 支付
     */
    public static String PAY_URL() {
        return BASE_WEB_URL() + "/orderTv";
    }

    /**
     * APP第三方登陆
     */
    public static String API_3RD_LOGIN() {
        return getBaseUrl() + getApiUserPath() + "/3rd/login";
    }

    /**
     * 华为getTokens鉴权
     */
    public static String API_HUAWEI_GET_TOKENS() {
        return getBaseUrl() + getApiUserPath() + "/huawei/getTokens";
    }

    /**
     * 订单查询
     */
    public static String API_ORDER_QUERY() {
        return getBaseUrl() + getApiUserPath() + "/product/ott/tp/getorder";
    }

    /**
     * 获取商品销售信息
     */
    public static String API_PRODUCT_SALES_INFO() {
        return getBaseUrl() + getApiUserPath() + "/product/sales/info/get";
    }

    /**
     * 创建订单
     */
    public static String API_ORDER_CREATE() {
        return getBaseUrl() + getApiUserPath() + "/pay/unifiedorder";
    }

    /**
     * 获取用户devUId
     */
    public static String API_DEV_UID() {
        // This is the only endpoint built on the UUMS segment, for example "B/uums/dev/uid/get" by
        // default.
        return getBaseUrl() + getApiUUMSPath() + "/dev/uid/get";
    }

    /**
     * 获取uId
     */
    public static String API_UID() {
        return getBaseUrl() + getApiUserPath() + "/user/union/info";
    }

    /**
     * 同步用户信息
     */
    public static String API_USER_UNION_INFO() {
        return getBaseUrl() + getApiUserPath() + "/user/union/syn";
    }

    /**
     * 获取IP
     */
    public static String API_IP() {
        return getBaseUrl() + getApiUserPath() + "/getIp";
    }

    /**
     * 获取用户信息
     */
    public static String API_USER_LOGIN_INFO() {
        return getBaseUrl() + getApiUserPath() + "/user/login/info";
    }
}
