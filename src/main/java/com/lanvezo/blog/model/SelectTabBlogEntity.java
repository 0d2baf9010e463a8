/*
 * Carries one tab-selection tracking record and flattens it into a string map for sending. The
 * record holds a page code, page name, tab name and event id. getSendMap builds a new HashMap on
 * each call and adds each of the four values under its key only when it is neither null nor empty.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class SelectTabBlogEntity implements SendMapInterface {

    public String pageCode;

    public String pageName;

    public String tabName;

    public String eventId;

    public String getEventId() {
        return eventId;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * With only tabName "news" set, the result is {tab_name=news}; with nothing set, it is an
     * empty map.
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
        if (!TextUtils.isEmpty(eventId)) {
            map.put("_eventid", eventId);
        }
        return map;
    }

    public String getTabName() {
        return tabName;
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

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

}
