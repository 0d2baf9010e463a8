/*
 * Application subclass that, on creation, stores itself as a static instance, sets up payment,
 * then the channel, then registers business callbacks before loading the core library. getInstance
 * returns null until onCreate has run past super.onCreate. An empty channel throws from
 * initChannel, so the callbacks are never registered and the library is never loaded in that case.
 */
package com.prisazo.base.app;

import android.app.Activity;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.channel.info.PayConfigUtils;
import com.prisazo.core.utils.CoreManager;
import com.prisazo.game.app.GameApplication;
import com.prisazo.game.callback.IBusiness;
import com.prisazo.game.manager.BusinessManager;
import com.prisazo.manager.WebManager;
import com.brivetor.lib_ott.delegate.OttPayDelegate;
import com.brivetor.lib_ott.delegate.ThirdPayDelegate;

import java.util.Map;

public class BaseApp extends GameApplication {
    private static BaseApp application;

    public static BaseApp getInstance() {
        return application;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        initPay();
        initChannel();
        registerBusiness();
        CoreManager.loadLib();
    }


    /**
     * 初始化渠道
     */
    private void initChannel() {
        String channel = PayConfigUtils.getChannel(getApplicationContext());
        // An empty channel string stops start-up here with IllegalArgumentException.
        if (channel.isEmpty()) {
            throw new IllegalArgumentException("channel cannot empty");
        }
        ChannelDetector.getInstance().init(channel);
    }

    private void initPay() {
        // 初始化第三方支付
        OttPayDelegate.getInstance().registerPayWay(ThirdPayDelegate.getPayWay(this));
        // Runs after registerPayWay on the same delegate, so the pay way is already registered
        // when third-party init starts.
        OttPayDelegate.getInstance().loadThirdPayInit(this);
    }

    private void registerBusiness() {
        // The login, user-centre, login-page and pay-page requests open pages through WebManager,
        // while init, logout, pay and setJniServices do nothing.
        IBusiness business = new IBusiness() {
            @Override
            public void init(Activity activity) {

            }

            @Override
            public void login(Activity activity) {
                WebManager.getInstance().openLoginWeb(activity);
            }

            @Override
            public void logout(Activity activity) {

            }

            @Override
            public void pay(Activity activity) {

            }

            @Override
            public void userCenter(Activity activity, String url) {
                WebManager.getInstance().openWeb(activity,url,false);
            }

            @Override
            public void openLoginPage(Activity activity, String url) {
                    WebManager.getInstance().openLoginWeb(activity,url);
            }

            @Override
            public void openPayPage(Activity activity, String order, String orderId) {
                // Opens the pay web page for orderId with the flag true.
                WebManager.getInstance().openPayWeb(activity,orderId,true);
            }

            @Override
            public void openWebPage(Activity activity, String url, Map<String, Object> getToken) {
                // Passes the url and the getToken map to WebManager.openPayWeb, whereas userCenter
                // goes through openWeb.
                WebManager.getInstance().openPayWeb(activity,url,getToken);
            }

            @Override
            public void setJniServices(Object object) {
            }
        };
        // BusinessManager gets the callback object only after every method above is defined.
        BusinessManager.getInstance().register(business);
    }

}
