/*
 * Contract with two Activity-bound entry points: payment by an int type, and the user center by
 * consume type and country code.
 */
package com.prisazo.game.callback;

import android.app.Activity;

public interface GameCallback {

    void pay(Activity activity, int payType);

    void userCenter(Activity activity, int consumeType, String countryCode);
}
