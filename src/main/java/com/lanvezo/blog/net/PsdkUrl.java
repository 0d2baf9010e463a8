/*
 * TYPE_STREAM maps to one fixed upload address; any other value, null included, maps to the
 * default log address.
 */
package com.lanvezo.blog.net;

import com.lanvezo.blog.BGlobal;

/**
 * 上报数据接口地址
 */
public class PsdkUrl {
    public static String GetPsdkUrl(BGlobal.UploadType uploadType) {
        String url = BGlobal.UploadType.TYPE_STREAM == uploadType ? "https://log-server.example/tvapp-log/yyx.htm" : "https://log-server.example/tvapp-log/log.htm";
        return url;
    }
}
