/*
 * Holds the fields of an expose event and converts them into the key-value map the logging code
 * sends. Callers set the fields, then call getSendMap, which copies string fields only when
 * neither null nor empty and videoType only when non-null. loc differs from the other entities: it
 * defaults to 0 and is always sent, so an unset loc reaches the log as "0".
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class ExposeBlogEntity implements SendMapInterface {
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
    // TV节目编号	TV_ID
    public String tvId;
    // TV节目名称	TV_NAME
    public String tvName;
    // 当前二维坐标	loc
    public int loc;

    /**
     * Builds a new HashMap on each call, so the result is detached from this object. Example: an
     * entity with nothing set still returns {loc=0}, never an empty map.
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
        if (!TextUtils.isEmpty(tvId)) {
            map.put("TV_ID", tvId);
        }
        if (!TextUtils.isEmpty(tvName)) {
            map.put("TV_NAME", tvName);
        }
        // Unconditional, so negative values are sent too; -2 becomes "-2".
        map.put("loc", String.valueOf(loc));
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

    public VideoType getVideoType() {
        return videoType;
    }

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

    /**
     * Defaults to 0, which cannot be told apart from an explicitly set 0 in the sent map.
     */
    public int getLoc() {
        return loc;
    }

    /**
     * Every value set here, negative ones included, appears in the next getSendMap result.
     */
    public void setLoc(int loc) {
        this.loc = loc;
    }
}
