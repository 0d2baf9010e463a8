package com.brivetor.lib_member.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * A channel's pay way, registered in OttPayDelegate (CustomChannelPay is the one in this app).
 */
public interface IThirdPay {

    void initPay(Application application);

    void toPay(Context context, String orderJson);

    void clean(Context context);

    void onResult(Activity activity, Integer requestCode, Integer resultCode, Intent data);
}
