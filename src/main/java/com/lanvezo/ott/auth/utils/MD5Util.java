package com.lanvezo.ott.auth.utils;

import com.lanvezo.ott.auth.net.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;

public class MD5Util {
    /** Lower-case hex MD5 of text; tag only names the caller in the log. */
    public static String getMd5Str(String text, String tag) {
        String md5 = HttpUtils.getMD5(text);
        LogUtils.debug(tag, "md5 " + md5);
        return md5;
    }
}
