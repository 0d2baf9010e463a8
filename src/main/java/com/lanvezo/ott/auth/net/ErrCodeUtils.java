package com.lanvezo.ott.auth.net;

/**
 * Maps a server return code to the code reported for a function (funcCode 0 oper open, 1 oper
 * login, 16 open, 17 login, 48 oper token). No mapping table is loaded, so codes pass unchanged.
 */
public class ErrCodeUtils {
    public static int getErrCode(int funcCode, int retCode, int resultCode) {
        return retCode;
    }
}
