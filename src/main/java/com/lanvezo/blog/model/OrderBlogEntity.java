/*
 * Carries the fields of one order-placing tracking record and flattens them into a string map for
 * sending. Callers fill the public fields directly or through the setters, then call getSendMap.
 * getSendMap builds a fresh HashMap on each call and adds a snake_case key only for fields that
 * hold a value. Neither the setters nor getSendMap check or change values, so whatever text is
 * stored is what gets sent. The object holds no other state, so calls can happen in any order.
 */
package com.lanvezo.blog.model;

import android.text.TextUtils;

import com.lanvezo.blog.config.VideoType;
import com.lanvezo.blog.interf.SendMapInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单
 */
public class OrderBlogEntity implements SendMapInterface {

    public String pageCode;

    public String pageName;

    public String fromPageCode;

    public String fromPageName;

    /**
     * Sent under the key "_eventid", with a leading underscore, unlike the other keys in this
     * record.
     */
    public String eventId;

    /**
     * Sent as order_session_id whenever it is non-empty, alongside order_id when both are set.
     */
    public String orderSessionId;

    public String orderId;

    public String productCode;

    /**
     * Kept as text and sent unchanged, because no number parsing or formatting happens here;
     * "9.90" goes out as "9.90", and "" is left out like null.
     */
    public String price;

    public String videoId;

    public String videoName;

    /**
     * The only non-String field. getSendMap skips it only when null and otherwise sends whatever
     * its toString returns.
     */
    public VideoType videoType;

    public String contentId;

    public String contentName;

    public String contentType;
    
    public String tabName;
    
    public String fromTabName;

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

    public String getOrderId() {
        return orderId;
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

    public String getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Each call builds a new map, so changing a field later does not alter a map already returned.
     * TextUtils.isEmpty treats both null and "" as absent, so a field set to "" is left out just
     * like an unset one. For example, with only pageCode "home" and price "" set, the result is
     * {page_code=home}. Every key is distinct, so the order of the checks does not affect the
     * result, and HashMap gives no iteration order.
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
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_id", orderId);
        }
        if (!TextUtils.isEmpty(productCode)) {
            map.put("product_code", productCode);
        }
        if (!TextUtils.isEmpty(price)) {
            map.put("price", price);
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
        // This is a null check only, so a videoType whose toString yields an empty string is still
        // sent, as an empty value.
        if (null != videoType) {
            map.put("video_type", videoType.toString());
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

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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
