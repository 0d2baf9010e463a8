/*
 * Carries one scan-code tracking record and flattens it into a string map for sending. The record
 * holds page and tab context, an order session id, and video and content fields. Callers fill the
 * public fields or use the setters, then call getSendMap. getSendMap makes a new HashMap and adds
 * a snake_case key for each string that is neither null nor empty, and for a non-null videoType.
 * Nothing else is kept, so fields can be set in any order and getSendMap can be called more than
 * once.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class ScanCodeBlogEntity implements SendMapInterface {

    public String pageCode;

    public String pageName;

    public String fromPageCode;

    public String fromPageName;
    // 页面标题
    public String tabName;
    // 来源页面标题
    public String fromTabName;

    /**
     * Sent under "_eventid", the only key in this record with a leading underscore.
     */
    public String eventId;

    /**
     * Sent as order_session_id when set; this record has no separate order id field.
     */
    public String orderSessionId;

    public String videoId;

    public String videoName;

    /**
     * getSendMap checks this only for null and sends its toString text.
     */
    public VideoType videoType;

    public String contentId;

    public String contentName;

    public String contentType;

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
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

    public String getOrderSessionId() {
        return orderSessionId;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Each call returns a separate map, so changing a field afterwards affects only later calls.
     * Both null and "" are skipped by TextUtils.isEmpty. For example, with tabName "hot" and
     * fromTabName "" set, the map holds just tab_name=hot. All keys differ, so the order of the
     * checks does not affect the result.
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
        if (!TextUtils.isEmpty(eventId)) {
            map.put("_eventid", eventId);
        }
        if (!TextUtils.isEmpty(orderSessionId)) {
            map.put("order_session_id", orderSessionId);
        }

        // video_type is added before video_id here, but keys are unique and HashMap is unordered,
        // so this placement does not change the output.
        if (null != videoType) {
            map.put("video_type", videoType.toString());
        }
        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }
        if (!TextUtils.isEmpty(contentId)) {
            map.put("content_id", contentId);
        }

        if (!TextUtils.isEmpty(contentName)) {
            map.put("content_name", contentName);
        }
        if (!TextUtils.isEmpty(contentType)) {
            map.put("content_type", contentType);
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

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public void setOrderSessionId(String orderSessionId) {
        this.orderSessionId = orderSessionId;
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
