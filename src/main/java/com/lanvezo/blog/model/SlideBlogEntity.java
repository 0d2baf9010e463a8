/*
 * Holds sixteen report fields, two typed VideoType and the rest strings, and flattens them into a
 * string map through SendMapInterface. Fields are public and also have plain getters and setters,
 * so either route fills the same state, and nothing is validated on the way in. getSendMap holds
 * the only logic: it checks every field once and writes the set ones under snake_case report keys,
 * leaving unset fields out.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are mutable and unsynchronised. getSendMap builds a new map on each call, so later
 * setter calls do not change a map that was already returned.
 */
public class SlideBlogEntity implements SendMapInterface {
    /**
     * 追踪id
     */
    public String  traceid;
    /**
     * 推荐数据
     */
    public String  traceinfo;
    /**
     * 页面编码
     */
    public String  pageCode;
    /**
     * 页面名称
     */
    public String  pageName;
    /**
     * tab名称
     */
    public String  tabName;
    /**
     * 被观看的视频id
     */
    public String  videoId;
    /**
     * 被观看的视频名称
     */
    public String  videoName;
    /**
     * 被观看的视频类型
     */
    public VideoType videoType;
    /**
     * 目标视频id
     */
    public String  targetVideoId;
    /**
     * 目标视频名称
     */
    public String  targetVideoName;
    /**
     * 目标视频类型
     */
    public VideoType targetVideoType;
    /**
     * 事件id
     */
    public String  eventId;
    /**
     * 频道编码
     */
    public String contentId;
    /**
     * 目标频道编码
     */
    public String targetContentId;
    /**
     * 所属点位编码
     */
    public String pointCode;
    /**
     * 目标所属点位id
     */
    public String targetPointId;

    /**
     * The getters below return fields exactly as stored, null included, and add nothing over
     * reading the public fields directly.
     */
    public String getContentId() {
        return contentId;
    }
    public String getEventId() {
        return eventId;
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
    public String getTabName() {
        return tabName;
    }
    public String getTargetContentId() {
        return targetContentId;
    }
    public String getTargetPointId() {
        return targetPointId;
    }
    public String getTargetVideoId() {
        return targetVideoId;
    }
    public String getTargetVideoName() {
        return targetVideoName;
    }
    public VideoType getTargetVideoType() {
        return targetVideoType;
    }
    public String getTraceid() {
        return traceid;
    }
    public String getTraceinfo() {
        return traceinfo;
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

    /**
     * Setters assign without checks, so an empty string is accepted here and later dropped by
     * getSendMap, just like null.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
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
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public void setTargetContentId(String targetContentId) {
        this.targetContentId = targetContentId;
    }
    public void setTargetPointId(String targetPointId) {
        this.targetPointId = targetPointId;
    }
    public void setTargetVideoId(String targetVideoId) {
        this.targetVideoId = targetVideoId;
    }
    public void setTargetVideoName(String targetVideoName) {
        this.targetVideoName = targetVideoName;
    }
    public void setTargetVideoType(VideoType targetVideoType) {
        this.targetVideoType = targetVideoType;
    }
    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }
    public void setTraceinfo(String traceinfo) {
        this.traceinfo = traceinfo;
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

    @Override
    public Map<String, String> getSendMap() {
        // A fresh HashMap is built on each call, and key order in it is undefined, so consumers
        // must look values up by key.
        Map<String,String> map = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike. For example, with traceid null and pageCode
        // "p1", only page_code=p1 is added.
        if(!TextUtils.isEmpty(traceid)){
            map.put("traceid",traceid);
        }
        if(!TextUtils.isEmpty(traceinfo)){
            map.put("traceinfo",traceinfo);
        }
        if(!TextUtils.isEmpty(pageCode)){
            map.put("page_code",pageCode);
        }
        if(!TextUtils.isEmpty(pageName)){
            map.put("page_name",pageName);
        }
        if(!TextUtils.isEmpty(tabName)){
            map.put("tab_name",tabName);
        }
        if(!TextUtils.isEmpty(videoId)){
            map.put("video_id",videoId);
        }
        if(!TextUtils.isEmpty(videoName)){
            map.put("video_name",videoName);
        }
        // VideoType values are only checked for null and are written with toString(), whatever
        // text that yields.
        if(videoType != null){
            map.put("video_type",videoType.toString());
        }
        if(!TextUtils.isEmpty(targetVideoId)){
            map.put("target_video_id",targetVideoId);
        }
        if(!TextUtils.isEmpty(targetVideoName)){
            map.put("target_video_name",targetVideoName);
        }
        if(targetVideoType != null){
            map.put("target_video_type",targetVideoType.toString());
        }
        // eventId is reported under _eventid, with a leading underscore, unlike every other key
        // here.
        if(!TextUtils.isEmpty(eventId)){
            map.put("_eventid",eventId);
        }
        if(!TextUtils.isEmpty(contentId)){
            map.put("content_id",contentId);
        }
        if(!TextUtils.isEmpty(targetContentId)){
            map.put("target_content_id",targetContentId);
        }
        if(!TextUtils.isEmpty(pointCode)){
            map.put("point_code",pointCode);
        }
        if(!TextUtils.isEmpty(targetPointId)){
            map.put("target_point_id",targetPointId);
        }
        // With every field unset the result is an empty map, not null.
        return map;
    }
}
