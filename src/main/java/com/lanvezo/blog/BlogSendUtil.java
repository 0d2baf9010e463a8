/*
 * Static helpers that turn app events into an action name plus a string map and hand both to
 * BLogSdk. Most methods take an entity that builds its own map through getSendMap, and a few build
 * a HashMap from loose arguments, adding only non-empty strings and non-null enums. Client, user
 * and hotel identifiers are not put in the event map but registered through BLogSdk.addSendParam.
 * App start goes out through sendSingle, and every other event goes through send.
 */
package com.lanvezo.blog;

import android.text.TextUtils;

import com.lanvezo.blog.config.BlogAction;
import com.lanvezo.blog.config.LoginType;
import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.model.BcBtnBlogEntity;
import com.lanvezo.blog.model.ClickBlogEntity;
import com.lanvezo.blog.model.ExposeBlogEntity;
import com.lanvezo.blog.model.ExposureBlogEntity;
import com.lanvezo.blog.model.OrderBlogEntity;
import com.lanvezo.blog.model.PVEnterOrOutBlogEntity;
import com.lanvezo.blog.model.PlayBlogEntity;
import com.lanvezo.blog.model.ScanCodeBlogEntity;
import com.lanvezo.blog.model.SelectTabBlogEntity;
import com.lanvezo.blog.model.SlideBlogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogSendUtil {

    /**
     * 开始应用
     *
     * @param clientId
     * @param userId
     */
    public static void sendAppStart(String clientId, String userId) {
        // Passes empty strings for hotel name, room and hotel id, which the isEmpty checks skip,
        // so only client id and user id can be registered.
        sendAppStart(clientId, userId, "", "", "");
    }

    public static void sendBcBtn(BcBtnBlogEntity bcBtnBlogEntity) {
        // The entity supplies the whole payload, and a null entity fails here with
        // NullPointerException; the same holds for every entity-based method below.
        Map<String, String> sendMap = bcBtnBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.BCBTN.getAction(), sendMap);
    }

    /**
     * 点击操作
     *
     * @param clickBlogEntity
     */
    public static void sendClick(ClickBlogEntity clickBlogEntity) {
        Map<String, String> sendMap = clickBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.CLICK.getAction(), sendMap);
    }

    /**
     * 开屏广告
     *
     * @param videoId
     * @param videoName
     * @param videoType
     */
    public static void sendClickOpenAd(String videoId, String videoName, VideoType videoType) {
        Map<String, String> map = new HashMap<>();
        // Each key is added only when its value is present, and the enum is written by its
        // toString; with all three absent, an empty map is still sent under CLICK_OPEN_AD.
        if (!TextUtils.isEmpty(videoId))
            map.put("video_id", videoId);
        if (!TextUtils.isEmpty(videoName))
            map.put("video_name", videoName);
        if (videoType != null)
            map.put("video_type", videoType.toString());
        BLogSdk.send(BlogAction.CLICK_OPEN_AD.getAction(), map);
    }

    /**
     * 推送
     *
     * @param videoId
     * @param videoName
     * @param videoType
     */
    public static void sendClickPush(String videoId, String videoName, VideoType videoType) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoId))
            map.put("video_id", videoId);
        if (!TextUtils.isEmpty(videoName))
            map.put("video_name", videoName);
        if (videoType != null)
            map.put("video_type", videoType.toString());
        // Same payload rules as the open-ad click; only the action differs.
        BLogSdk.send(BlogAction.CLICK_PUSH.getAction(), map);
    }

    public static void sendExpose(ExposeBlogEntity exposeBlogEntity) {
        Map<String, String> sendMap = exposeBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.EXPOSE.getAction(), sendMap);
    }

    public static void sendExposure(ExposureBlogEntity exposureBlogEntity) {
        Map<String, String> sendMap = exposureBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.EXPOSURE.getAction(), sendMap);
    }

    /**
     * 开始应用
     *
     * @param clientId
     * @param userId
     * @param hotelName
     * @param roomId
     * @param hotelId
     */
    public static void sendAppStart(String clientId, String userId, String hotelName, String roomId, String hotelId) {
        // This map is never filled, because every value goes to addSendParam instead, so
        // sendSingle always receives an empty map.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(clientId))
            BLogSdk.addSendParam("client_id", clientId);
        if (!TextUtils.isEmpty(userId))
            BLogSdk.addSendParam("user_id", userId);
        if (!TextUtils.isEmpty(hotelName))
            BLogSdk.addSendParam("h_hotelName", hotelName);
        if (!TextUtils.isEmpty(roomId))
            BLogSdk.addSendParam("h_roomNo", roomId);
        if (!TextUtils.isEmpty(hotelId))
            BLogSdk.addSendParam("h_hotelId", hotelId);

        // Only the app-start event uses sendSingle rather than send.
        BLogSdk.sendSingle(BlogAction.APPSTART.getAction(), map);
    }

    /**
     * 登录动作
     *
     * @param userId
     * @param loginType
     */
    public static void sendLogin(String userId, LoginType loginType) {
        Map<String, String> map = new HashMap<>();
        // As in app start, the user id is registered on the SDK rather than in the event map, and
        // an empty id registers nothing.
        if (!TextUtils.isEmpty(userId))
            BLogSdk.addSendParam("user_id", userId);
        // loginType is not null-checked, so a null type throws NullPointerException from toString
        // before anything is sent.
        map.put("loginType", loginType.toString());
        BLogSdk.send(BlogAction.LOGIN.getAction(), map);
    }

    /**
     * 结束应用
     */
    public static void sendAppExit() {
        HashMap<String, String> map = new HashMap<>();
        // Exit carries no fields of its own.
        BLogSdk.send(BlogAction.APPEXIT.getAction(), map);
    }

    /**
     * 订单
     *
     * @param orderBlogEntity
     */
    public static void sendOrder(OrderBlogEntity orderBlogEntity) {
        Map<String, String> sendMap = orderBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.ORDER.getAction(), sendMap);
    }

    public static void sendPlay(BlogAction blogAction, PlayBlogEntity playBlogEntity) {
        Map<String, String> sendMap = playBlogEntity.getSendMap();
        // The action comes from the caller and is sent as given, with no restriction on which
        // BlogAction is used.
        BLogSdk.send(blogAction.getAction(), sendMap);
    }

    public static void sendPvEnter(PVEnterOrOutBlogEntity pvEnterOrOutBlogEntity) {
        Map<String, String> sendMap = pvEnterOrOutBlogEntity.getSendMap();
        // Enter and out share one entity type, so the payload is the same and only PVENTER versus
        // PVOUT tells them apart.
        BLogSdk.send(BlogAction.PVENTER.getAction(), sendMap);
    }

    public static void sendPvOut(PVEnterOrOutBlogEntity pvEnterOrOutBlogEntity) {
        Map<String, String> sendMap = pvEnterOrOutBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.PVOUT.getAction(), sendMap);
    }

    /**
     * 二维码日志
     *
     * @param scanCodeBlogEntity
     */
    public static void sendScanCode(ScanCodeBlogEntity scanCodeBlogEntity) {
        Map<String, String> sendMap = scanCodeBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.SCANCODE.getAction(), sendMap);
    }

    /**
     * 手机扫码日志
     *
     * @param pageCode 页面代码
     * @param pageName 页面名称
     * @param eventId  事件ID
     */
    public static void sendScanCodePhone(String pageCode, String pageName, String eventId) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pageCode)) {
            map.put("page_code", pageCode);
        }
        if (!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        if (!TextUtils.isEmpty(eventId)) {
            // The event id goes under the underscore-prefixed key "_eventid", unlike the other
            // keys in this class.
            map.put("_eventid", eventId);
        }
        BLogSdk.send(BlogAction.SCANCODEPHONE.getAction(), map);
    }

    /**
     * 选择喜好标签，标签以逗号拼接
     *
     * @param tags
     */
    public static void sendSelectFavTag(List<String> tags) {
        Map<String, String> map = new HashMap<>();
        // The index check leaves the comma off the last tag, so ["a","b","c"] becomes "a,b,c". An
        // empty list still sends "tag" with an empty string, a null list throws, and a null
        // element is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String l : tags) {
            if (i == tags.size() - 1) {
                sb.append(l);
            } else {
                sb.append(l).append(",");
            }
            i++;
        }
        map.put("tag", sb.toString());
        BLogSdk.send(BlogAction.SELECTFAVTAG.getAction(), map);
    }

    /**
     * tab切换
     *
     * @param selectTabBlogEntity
     */
    public static void sendSelectTab(SelectTabBlogEntity selectTabBlogEntity) {
        Map<String, String> sendMap = selectTabBlogEntity.getSendMap();
        BLogSdk.send(BlogAction.SELECTTAB.getAction(), sendMap);
    }

    public static void sendSlide(BlogAction blogAction, SlideBlogEntity slideBlogEntity) {
        // Any action other than SLIDE_UP or SLIDE_DOWN returns quietly before the entity is read,
        // so nothing is sent and a null entity causes no error in that case.
        if (blogAction != BlogAction.SLIDE_UP
                && blogAction != BlogAction.SLIDE_DOWN) {
            return;
        }

        Map<String, String> sendMap = slideBlogEntity.getSendMap();
        BLogSdk.send(blogAction.getAction(), sendMap);
    }

}
