package com.prisazo.game.utils;

import android.text.TextUtils;

/**
 * interface codes definition
 */
public final class ApiCodeUtils {

    public static final int SUCCESS_CODE = 10000000;
    public static final int SUCCESS_CODE_HTTP_STYLE = 200;
    public static final int SUCCESS_CODE_ZERO = 0;

    private ApiCodeUtils(){
    }

    /**
     * judge request succeed or not
     * @param codeStr
     * @return
     */
    public static boolean isSuccess(String codeStr){
        // Null, empty or non-numeric text such as " 200" counts as failure, never an exception.
        if(TextUtils.isEmpty(codeStr)){
            return false;
        }
        try{
            int code = Integer.parseInt(codeStr);
            return isSuccess(code);
        }catch(NumberFormatException e){
            return false;
        }
    }

    /**
     * judge request succeed or not
     * @param code
     * @return
     */
    public static boolean isSuccess(int code){
        // Any of the three values counts as success. They repeat the constants above, so change
        // both together.
        return code == 10000000 || code == 200 || code == 0;
    }
}
