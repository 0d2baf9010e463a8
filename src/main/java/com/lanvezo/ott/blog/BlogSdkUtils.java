/*
 * Turns the auth SDK's events into log SDK reports and keeps no state of its own. Each method
 * builds a string map or a log entity and passes it to BLogSdk.send or to a BlogSendUtil sender.
 * init and addSendParam forward their arguments straight to BLogSdk. The order and payment reports
 * share one builder, sendOrder, which differs only in event id and pay status.
 */
package com.lanvezo.ott.blog;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.blog.BLogSdk;
import com.lanvezo.blog.BlogSendUtil;
import com.lanvezo.blog.config.BlogAction;
import com.lanvezo.blog.config.LoginType;
import com.lanvezo.blog.model.OrderBlogEntity;
import com.lanvezo.blog.model.PlayBlogEntity;
import com.lanvezo.blog.model.SelectTabBlogEntity;
import com.lanvezo.ott.auth.config.AuthConfig;
import com.lanvezo.ott.config.adapter.SysEnvAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The auth SDK's reports, sent through the log SDK (BlogSendUtil, BLogSdk). */
public class BlogSdkUtils {

    public static void init(Context context, String channelId, String appChannel, boolean log) {
        BLogSdk.init(context, channelId, appChannel, log);
    }

    public static void addSendParam(String key, String value) {
        BLogSdk.addSendParam(key, value);
    }

    public static void appStart() {
        BlogSendUtil.sendAppStart(AuthConfig.getClientId(), "");
    }

    /** The device's identity as the auth SDK sees it. */
    public static void deviceReport() {
        // Seven keys are read fresh from SysEnvAdapter on every call. Terminal type, firmware
        // version and OS version go through String.valueOf; the other four are put in as returned.
        SysEnvAdapter env = SysEnvAdapter.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("sn", env.getSN());
        map.put("stb_id", env.getStbID());
        map.put("mac", env.getMac());
        map.put("terminal_type", String.valueOf(env.getTerminalType()));
        map.put("firmware_version", String.valueOf(env.getFirmwareVersion()));
        map.put("os_version", String.valueOf(env.getOSVersion()));
        map.put("product_model", env.getProductModel());
        BLogSdk.send(BlogAction.DEVICE_REPORT.getAction(), map);
    }

    public static void appExit() {
        // The exit report is handed to BlogSendUtil before BLogSdk.onAppExit(null) runs, so the
        // report is issued while the log SDK has not yet been told of the exit.
        BlogSendUtil.sendAppExit();
        BLogSdk.onAppExit(null);
    }

    public static void userLogin(String userId, String extra) {
        // Only userId reaches the report, tagged LoginType.AUTH; extra is not sent.
        BlogSendUtil.sendLogin(userId, LoginType.AUTH);
    }

    public static void userLogout(String userId, String extra) {
        Map<String, String> map = new HashMap<>();
        // A null or empty userId leaves user_id out, so the LOGOUT report then carries an empty
        // map.
        if (!TextUtils.isEmpty(userId)) map.put("user_id", userId);
        BLogSdk.send(BlogAction.LOGOUT.getAction(), map);
    }

    /** Order placed: member, product name, price, order, product type, pay type, product code. */
    public static void userPay(String userId, String memberId, String productName, String price, String orderId,
                               String productType, String payType, String productCode) {
        // A null payStatus makes put drop pay_status, so the start report has no status key at
        // all.
        sendOrder("pay_start", userId, memberId, productName, price, orderId, productType, payType, null, productCode);
    }

    /** Order result: as userPay, with the pay status before the product code. */
    public static void userPay(String userId, String memberId, String productName, String price, String orderId,
                               String productType, String payType, String payStatus, String productCode) {
        sendOrder("pay_end", userId, memberId, productName, price, orderId, productType, payType, payStatus, productCode);
    }

    /**
     * Shared by both userPay forms. The entity takes the order id, price, product code, name and
     * type, and getSendMap turns it into the map. User, member, pay type and pay status are then
     * added to that map, each only when non-empty. Example: payType "" and payStatus "ok" add
     * pay_status=ok and no pay_type key.
     */
    private static void sendOrder(String eventId, String userId, String memberId, String productName, String price,
                                  String orderId, String productType, String payType, String payStatus,
                                  String productCode) {
        OrderBlogEntity order = new OrderBlogEntity();
        order.eventId = eventId;
        order.orderId = orderId;
        order.price = price;
        order.productCode = productCode;
        order.contentName = productName;
        order.contentType = productType;
        Map<String, String> map = order.getSendMap();
        put(map, "user_id", userId);
        put(map, "member_id", memberId);
        put(map, "pay_type", payType);
        put(map, "pay_status", payStatus);
        BLogSdk.send(BlogAction.ORDER.getAction(), map);
    }

    /**
     * Skips null and empty values (TextUtils.isEmpty), so an absent field leaves no key instead of
     * an empty string.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) map.put(key, value);
    }

    public static void playEvent(PlayEvent event) {
        // Copies the page's PlayEvent into a PlayBlogEntity, with the action code becoming
        // bhvValue, and sends it as a PLAY report.
        PlayBlogEntity play = new PlayBlogEntity();
        play.videoId = event.videoId;
        play.videoName = event.videoName;
        play.videoLength = event.videoLength;
        play.videoProgress = event.videoProgress;
        play.bhvValue = event.action;
        BlogSendUtil.sendPlay(BlogAction.PLAY, play);
    }

    public static void playSearch(String keyWord) {
        Map<String, String> map = new HashMap<>();
        // A null or empty keyword still sends a SEARCH report, but one with no keyword key.
        put(map, "keyword", keyWord);
        BLogSdk.send(BlogAction.SEARCH.getAction(), map);
    }

    public static void selectTab(String tab) {
        SelectTabBlogEntity entity = new SelectTabBlogEntity();
        entity.tabName = tab;
        BlogSendUtil.sendSelectTab(entity);
    }

    public static void selectTag(String tag) {
        // The single tag is wrapped in a one-element list, the form sendSelectFavTag takes; a null
        // tag becomes a list that holds null.
        BlogSendUtil.sendSelectFavTag(Collections.singletonList(tag));
    }
}
