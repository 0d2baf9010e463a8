/*
 * Holds the fields of an exposure event: page and tab names, event id, floor, rt and w_hotel.
 * getSendMap copies only the set fields, strings when neither null nor empty and floor when zero
 * or more, so its default of -1 keeps _floor out.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

public class ExposureBlogEntity implements SendMapInterface {
    // 当前页面编号	page_code
    public String pageCode;
    // 当前页面名称	page_name
    public String pageName;
    // 子tab名称	tab_name
    public String tabName;
    // 事件ID	_eventid
    public String eventId;
    // 当前终端楼层	_floor
    public int floor = -1;
    // 响应时间	rt
    public String rt;
    // w_hotel
    public String wHotel;

    /**
     * Builds a new HashMap on each call; an entity with nothing set returns an empty map.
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
        if (!TextUtils.isEmpty(rt)) {
            map.put("rt", rt);
        }
        if (!TextUtils.isEmpty(eventId)) {
            map.put("_eventid", eventId);
        }
        if (!TextUtils.isEmpty(wHotel)) {
            map.put("w_hotel", wHotel);
        }
        // Zero is sent as "0"; any negative floor, including the default, is dropped.
        if (floor >= 0) {
            map.put("_floor", String.valueOf(floor));
        }
        return map;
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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getwHotel() {
        return wHotel;
    }

    /**
     * An empty string is treated like null and leaves w_hotel out of the sent map.
     */
    public void setwHotel(String wHotel) {
        this.wHotel = wHotel;
    }
}
