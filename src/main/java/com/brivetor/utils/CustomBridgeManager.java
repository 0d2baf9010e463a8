/*
 * Builds optional implementations of the channel application, member delegate and third-party pay
 * interfaces by reflection from fixed fully qualified class names. Each getter loads its class,
 * calls the public no-argument constructor and casts to the interface. A missing class, a failed
 * constructor or a class that does not implement the interface all yield null, so callers must
 * handle a null result.
 */
package com.brivetor.utils;

import com.brivetor.lib_member.delegate.IThirdPay;
import com.brivetor.lib_ott.delegate.IChannelApplication;
import com.brivetor.lib_ott.delegate.IMemberDelegate;

/**
 * 自定义桥接管理类
 */
public class CustomBridgeManager {

    /**
     * Class built by getCustomChannelPay; it must implement IThirdPay.
     */
    private static final String CUSTOM_CHANNEL_PAY = "com.prisazo.channel.ott.CustomChannelPay";
    private static final String CUSTOM_CHANNEL_PLAYCONTROLLER_BRIDGE =
            "com.brivetor.voice.PlayControllerBridgeImp";

    private static final String CUSTOM_USER_CLASS =
            "com.brivetor.lib_member.bridge.UserInfoBridgeImp";

    private static final String CUSTOM_MEMBER_DELEGATE =
            "com.brivetor.lib_member.delegate.CustomMemberDelegate";

    /**
     * Class built by onCreateChannelApplication; it must implement IChannelApplication.
     */
    private static final String CHANNEL_APPLICATION = "com.prisazo.channel.ott.ChannelApplication";

    /**
     * Private so the class is used only through its static methods.
     */
    private CustomBridgeManager(){

    }

    public static IChannelApplication onCreateChannelApplication() {
        try {
            // Class.forName throws ClassNotFoundException when the class is not packaged; that and
            // any cast or construction failure are caught and become null.
            Class<?> cls = Class.forName(CHANNEL_APPLICATION);
            return (IChannelApplication) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static IMemberDelegate getCustomMemberDelegate(){
        try {
            // Each call creates a new instance; nothing is cached here.
            Class<?> cls = Class.forName(CUSTOM_MEMBER_DELEGATE);
            return (IMemberDelegate) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取定制的支付
     * @return 定制支付，找不到时为null
     */
    public static IThirdPay getCustomChannelPay(){
        try {
            // Same load, construct and cast steps as the other getters, with null on any failure.
            Class<?> cls = Class.forName(CUSTOM_CHANNEL_PAY);
            return (IThirdPay) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

}
