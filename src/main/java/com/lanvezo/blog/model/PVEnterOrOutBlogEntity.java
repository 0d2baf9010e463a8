/*
 * Carries one page-view record for entering or leaving a page and turns it into a string map for
 * sending. Values go in through the public fields or the setters. getSendMap copies each value
 * that holds text into a new HashMap under its key, skipping null or empty strings and a null
 * videoType. The object keeps no other state, so fields can be set in any order before the map is
 * built.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class PVEnterOrOutBlogEntity implements SendMapInterface {

    public String pageCode;

    public String pageName;

    public String fromPageCode;

    public String fromPageName;
    //页面标题
    public String tabName;
    //来源页面标题
    public String fromTabName;

    public String videoId;

    public String videoName;

    public VideoType videoType;

    /**
     * Starts as "" rather than null; TextUtils.isEmpty treats "" as absent too, so no entry time
     * is sent until one is set. The text is passed through unchanged, with no time format applied
     * here.
     */
    public String entryTime = "";

    /**
     * Has the same "" default as entryTime, so only a leave time that has been set to non-empty
     * text reaches the map.
     */
    public String leavetime = "";

    public String eventId;

    public String getEntryTime() {
        return entryTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFromPageCode() {
        return fromPageCode;
    }

    public String getFromPageName() {
        return fromPageName;
    }

    public String getFromTabName() {
        return fromTabName;
    }

    public String getLeavetime() {
        return leavetime;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * The keys "entrytime" and "leavetime" have no underscore, unlike the other keys, so a
     * receiver must match them exactly as written. For example, with pageCode "a" and entryTime
     * "123" set and nothing else, the result is {page_code=a, entrytime=123}.
     */
    @Override
    public Map<String, String> getSendMap() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pageCode)) {
            map.put("page_code", pageCode);
        }
        if (!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        if (!TextUtils.isEmpty(tabName)) {
            map.put("tab_name", tabName);
        }
        if (!TextUtils.isEmpty(fromPageCode)) {
            map.put("from_page_code", fromPageCode);
        }
        if (!TextUtils.isEmpty(fromPageName)) {
            map.put("from_page_name", fromPageName);
        }
        if (!TextUtils.isEmpty(fromTabName)) {
            map.put("from_tab_name", fromTabName);
        }
        if (!TextUtils.isEmpty(entryTime)) {
            map.put("entrytime", entryTime);
        }
        if (!TextUtils.isEmpty(leavetime)) {
            map.put("leavetime", leavetime);
        }
        if (!TextUtils.isEmpty(eventId)) {
            map.put("_eventid", eventId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }
        // Only null is skipped here; the value sent is whatever VideoType's toString returns.
        if (null != videoType) {
            map.put("video_type", videoType.toString());
        }
        return map;
    }

    public String getTabName() {
        return tabName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFromPageCode(String fromPageCode) {
        this.fromPageCode = fromPageCode;
    }
    
    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setFromTabName(String fromTabName) {
        this.fromTabName = fromTabName;
    }

    public void setLeavetime(String leavetime) {
        this.leavetime = leavetime;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

}
