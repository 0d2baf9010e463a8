/*
 * Shared string keys for SharedPreferences entries that ApiManager reads and writes, such as
 * product id, wallet flag, game id, pay title, device uid and sync pay parameters. It also holds
 * the int message types carried by GameEvent.
 */
package com.prisazo.game.constant;

public class GameConstant {

    public static final String DEVICE_LOGIN_INFO = "deviceLoginInfo";

    public static final String USER_INFO = "userInfo";
    public static final String USER_INFO2 = "userInfo2";

    public static final String PRODUCT_ID = "productId";
    public static final String USE_WALLET = "useWallet";

    public static final String GAME_ID = "gameId";

    public static final String PRODUCT_CODE = "productCode";

    public static final String PAY_TITLE = "payTitle";
    public static final String PAY_URL_LINK = "payUrlLink";

    /**
     * TYPE_LOGIN and TYPE_PAY are the type values ApiManager passes when it builds a GameEvent for
     * EventBus.
     */
    public static final int TYPE_LOGIN = 1;

    public static final int TYPE_PAY = 2;
    public static final String DEV_UID = "devUid";

    public static final String IP = "ip";

    //登录类型
    public static final String LOGIN_TYPE = "loginType";

    //同步支付参数
    public static final String PAY_ALL_PARAM = "payAllParam";
}
