package com.brivetor.lib_ott.delegate;

import android.app.Activity;

import java.io.Serializable;

/**
 * @Description: 对外的接口
 */

public interface IMemberDelegate extends Serializable {
    String TAG = "IMemberDelegate";

    /**
     * 调起支付
     * @param activity 当前的Activity
     * @param type 当前的内容类型
     * @param ids 内容的ID
     */
    boolean pay(Activity activity,int type,String ids);
}
