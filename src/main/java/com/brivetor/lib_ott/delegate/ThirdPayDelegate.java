/*
 * Supplies the channel's IThirdPay by asking CustomBridgeManager for its custom channel pay.
 */
package com.brivetor.lib_ott.delegate;

import android.content.Context;

import com.brivetor.lib_member.delegate.IThirdPay;
import com.brivetor.utils.CustomBridgeManager;

public class ThirdPayDelegate {

    public static IThirdPay getPayWay(Context context) {
        return CustomBridgeManager.getCustomChannelPay();
    }

}
