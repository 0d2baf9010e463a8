/*
 * Holds one playback tracking record and flattens it into a string map for sending. The record
 * covers page context, video identity, play progress, error codes and a charge flag. Callers set
 * the public fields or use the setters, then call getSendMap, which builds a new HashMap each
 * time. String fields are included only when non-empty, while the int and long fields follow their
 * own rules. Some of them use -1 as an unset marker, bhvValue is sent only when positive, and the
 * three length and progress values are always sent, even at their default of 0.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放数据
 */
public class PlayBlogEntity implements SendMapInterface {

    public String eventId;

    //page code
    public String pageCode;

    //page name
    public String pageName;

    public String fromPageCode;

    public String fromPageName;

    public String tabName;

    public String videoId;

    public String videoName;

    /**
     * Starts as an explicit null, so getSendMap leaves video_type out until a type is set.
     */
    public VideoType videoType = null;

    public String ownid;

    public String contentId;

    public String pointCode;

    public String tvId;

    public String tvName;

    public String videoPlayUrl;

    public String xid;

    public String pointXid;

    /**
     * Always sent as text, so an unset value goes out as "0" rather than being left out.
     */
    public int feedLength;

    public String screenType;

    public String contentType;

    public String contentName;

    public String endingCode;

    /**
     * -1 marks unset. Any value of 0 or more is sent, so a real code of 0 still appears as
     * error_code=0, while every negative value is dropped.
     */
    public int errorCode = -1;

    /**
     * Follows the same -1 unset rule as errorCode, under the key error_code2.
     */
    public int errorCode2 = -1;

    /**
     * videoLength and videoProgress are longs that are always sent. No unit conversion is applied
     * here, so the stored number goes out as its decimal text, e.g. 15000 becomes "15000".
     */
    public long videoLength;

    public long videoProgress;

    /**
     * Defaults to 0 and is sent only when above 0, so 0 and negative values are both left out;
     * errorCode, by contrast, sends 0.
     */
    public int bhvValue;

    /**
     * -1 marks unset, and 0 or more is sent as is_charge, so both 0 and 1 appear; isCharge 0 gives
     * is_charge=0.
     */
    public int isCharge = -1;

    public String traceid;

    public String traceinfo;

    public int getBhvValue() {
        return bhvValue;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEndingCode() {
        return endingCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorCode2() {
        return errorCode2;
    }

    public String getEventId() {
        return eventId;
    }

    public int getFeedLength() {
        return feedLength;
    }

    public String getFromPageCode() {
        return fromPageCode;
    }

    public String getFromPageName() {
        return fromPageName;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public String getOwnid() {
        return ownid;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPointCode() {
        return pointCode;
    }

    public String getPointXid() {
        return pointXid;
    }

    public String getScreenType() {
        return screenType;
    }

    /**
     * Each call builds a fresh map. Every key is distinct, so the order of the puts does not
     * affect the result, and HashMap gives no iteration order. With all defaults (no strings set,
     * errorCode, errorCode2 and isCharge at -1, bhvValue at 0) the result is exactly
     * {video_length=0, video_progress=0, feed_length=0}.
     */
    @Override
    public Map<String, String> getSendMap() {
        Map<String, String> map = new HashMap<>();
        // traceid and traceinfo go under keys with no underscore and are skipped when null or "",
        // the same as the other strings.
        if (!TextUtils.isEmpty(traceid)) {
            map.put("traceid", traceid);
        }
        if (!TextUtils.isEmpty(traceinfo)) {
            map.put("traceinfo", traceinfo);
        }

        if (!TextUtils.isEmpty(pageCode)) {
            map.put("page_code", pageCode);
        }
        if (!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        if (!TextUtils.isEmpty(fromPageCode)) {
            map.put("from_page_code", fromPageCode);
        }
        if (!TextUtils.isEmpty(fromPageName)) {
            map.put("from_page_name", fromPageName);
        }
        if (!TextUtils.isEmpty(tabName)) {
            map.put("tab_name", tabName);
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }
        if (null != videoType) {
            map.put("video_type", videoType.toString());
        }
        if (!TextUtils.isEmpty(eventId)) {
            map.put("_eventid", eventId);
        }
        if (!TextUtils.isEmpty(ownid)) {
            map.put("ownid", ownid);
        }
        if (!TextUtils.isEmpty(contentId)) {
            map.put("content_id", contentId);
        }
        if (!TextUtils.isEmpty(pointCode)) {
            map.put("point_code", pointCode);
        }
        // TV_ID and TV_NAME are the only upper-case keys, so receivers must match this exact case.
        if (!TextUtils.isEmpty(tvId)) {
            map.put("TV_ID", tvId);
        }
        if (!TextUtils.isEmpty(tvName)) {
            map.put("TV_NAME", tvName);
        }
        if (!TextUtils.isEmpty(videoPlayUrl)) {
            map.put("video_play_url", videoPlayUrl);
        }
        if (!TextUtils.isEmpty(xid)) {
            map.put("xid", xid);
        }
        if (!TextUtils.isEmpty(pointXid)) {
            map.put("point_xid", pointXid);
        }
        if (!TextUtils.isEmpty(screenType)) {
            map.put("screen_type", screenType);
        }
        if (!TextUtils.isEmpty(contentType)) {
            map.put("content_type", contentType);
        }
        if (!TextUtils.isEmpty(contentName)) {
            map.put("content_name", contentName);
        }
        if (!TextUtils.isEmpty(endingCode)) {
            map.put("ending_code", endingCode);
        }
        // The test is ">= 0" rather than "!= -1", so every negative code is treated as unset, not
        // only the -1 default.
        if (errorCode >= 0) {
            map.put("error_code", String.valueOf(errorCode));
        }
        if (errorCode2 >= 0) {
            map.put("error_code2", String.valueOf(errorCode2));
        }
        // These three have no guard and are always present, so a receiver cannot tell an unset
        // length or progress from a real 0.
        map.put("video_length", String.valueOf(videoLength));
        map.put("video_progress", String.valueOf(videoProgress));
        map.put("feed_length", String.valueOf(feedLength));
        // Uses strictly greater than 0, which differs from the >= 0 rule for the error codes and
        // isCharge around it.
        if (bhvValue > 0) {
            map.put("bhv_value", String.valueOf(bhvValue));
        }
        if (isCharge >= 0) {
            map.put("is_charge", String.valueOf(isCharge));
        }
        return map;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTraceid() {
        return traceid;
    }

    public String getTraceinfo() {
        return traceinfo;
    }

    public String getTvId() {
        return tvId;
    }

    public String getTvName() {
        return tvName;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public long getVideoProgress() {
        return videoProgress;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public String getXid() {
        return xid;
    }

    public void setBhvValue(int bhvValue) {
        this.bhvValue = bhvValue;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEndingCode(String endingCode) {
        this.endingCode = endingCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCode2(int errorCode2) {
        this.errorCode2 = errorCode2;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFeedLength(int feedLength) {
        this.feedLength = feedLength;
    }

    public void setFromPageCode(String fromPageCode) {
        this.fromPageCode = fromPageCode;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setOwnid(String ownid) {
        this.ownid = ownid;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public void setPointXid(String pointXid) {
        this.pointXid = pointXid;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public void setTraceinfo(String traceinfo) {
        this.traceinfo = traceinfo;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public void setVideoProgress(long videoProgress) {
        this.videoProgress = videoProgress;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

}
