/*
 * Holds the fields of a button or view event and converts them into the key-value map that the
 * logging code sends. Callers fill the public fields directly or through the setters, then call
 * getSendMap, which copies only the fields that are set, under wire names such as page_code or
 * _eventid. A string counts as set when it is neither null nor empty, videoType when non-null, and
 * isCharge when zero or more, so its default of -1 keeps it out.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class BcBtnBlogEntity implements SendMapInterface {
    // 当前活动ID	traceid
    public String traceid;
    /**
     * Has no wire name comment of its own; getSendMap sends it under traceinfo when non-empty.
     */
    public String traceinfo;
    // 当前页面编号	page_code
    public String pageCode;
    // 当前页面名称	page_name
    public String pageName;
    // 从某页面编号	from_page_code
    public String fromPageCode;
    // 从某页面名称	from_page_name
    public String fromPageName;
    // 子tab名称	tab_name
    public String tabName;
    // 当前视频编号	video_id
    public String videoId;
    // 当前视频名称	video_name
    public String videoName;
    // 当前视频类型	video_type
    public VideoType videoType;
    // 事件ID	_eventid
    public String eventId;
    // 自己ID	ownid
    public String ownid;
    // ContentID	content_id
    public String contentId;
    // point_code
    public String pointCode;
    // TV节目编号	TV_ID
    public String tvId;
    // TV节目名称	TV_NAME
    public String tvName;
    // 当前view名称	btn_content
    public String btnContent;
    // 当前tab tip信息	text
    public String text;
    // 是否点播计费	is_charge
    public int isCharge = -1;
    // 内容类型	content_type
    public String contentType;

    /**
     * Builds a new HashMap on each call, so edits to the result do not touch this object, and key
     * order is undefined. Example: with only pageCode "home" and isCharge 0 set, the result is
     * {page_code=home, is_charge=0}.
     */
    @Override
    public Map<String, String> getSendMap() {
        Map<String, String> map = new HashMap<>();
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
        // Whatever VideoType.toString returns is the value sent.
        if (videoType != null) {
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
        if (!TextUtils.isEmpty(tvId)) {
            // These two keys keep the upper case shown in the field comments, unlike the others.
            map.put("TV_ID", tvId);
        }
        if (!TextUtils.isEmpty(tvName)) {
            map.put("TV_NAME", tvName);
        }
        if (!TextUtils.isEmpty(btnContent)) {
            map.put("btn_content", btnContent);
        }
        if (!TextUtils.isEmpty(text)) {
            map.put("text", text);
        }
        // Zero counts as set and is sent as "0"; only negative values are dropped.
        if (isCharge >= 0) {
            map.put("is_charge", String.valueOf(isCharge));
        }
        if (!TextUtils.isEmpty(contentType)) {
            map.put("content_type", contentType);
        }
        return map;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getTraceinfo() {
        return traceinfo;
    }

    public void setTraceinfo(String traceinfo) {
        this.traceinfo = traceinfo;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getFromPageCode() {
        return fromPageCode;
    }

    public void setFromPageCode(String fromPageCode) {
        this.fromPageCode = fromPageCode;
    }

    public String getFromPageName() {
        return fromPageName;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Returns null when no type was set, which getSendMap treats as absent.
     */
    public VideoType getVideoType() {
        return videoType;
    }

    /**
     * Passing null removes video_type from the next getSendMap result.
     */
    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getOwnid() {
        return ownid;
    }

    public void setOwnid(String ownid) {
        this.ownid = ownid;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPointCode() {
        return pointCode;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * -1 by default, meaning unset.
     */
    public int getIsCharge() {
        return isCharge;
    }

    /**
     * Any negative value set here is left out of getSendMap just like the default.
     */
    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * An empty string is treated like null and leaves content_type out.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
