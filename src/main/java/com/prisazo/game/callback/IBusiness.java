/*
 * Contract that ApiManager forwards to through BusinessManager. Lifecycle calls take only an
 * Activity. The page openers take a URL that ApiManager picks from NetConstant or from caller
 * JSON.
 */
package com.prisazo.game.callback;

import android.app.Activity;

import java.util.Map;

public interface IBusiness {

    void init(Activity activity);

    void login(Activity activity);

    void pay(Activity activity);

    void setJniServices(Object service);

    void logout(Activity activity);

    void openWebPage(Activity context, String url, Map<String, Object> params);

    void openPayPage(Activity context, String productId, String currentPayUrl);

    void openLoginPage(Activity context, String loginUrl);

    void userCenter(Activity context, String consumeUrl);
}
