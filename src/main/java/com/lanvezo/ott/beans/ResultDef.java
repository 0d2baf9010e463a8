package com.lanvezo.ott.beans;

/** Text for a result code that came without a message. */
public class ResultDef {
    public static String getResultMsg(int resultCode) {
        switch (resultCode) {
            case 0:
                return "成功";
            case -1:
                return "请求失败";
            default:
                return "错误码 " + resultCode;
        }
    }
}
