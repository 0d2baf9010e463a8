/*
 * Read-only holder for a login answer: code, text, a User and a VipInfo list. Unfilled fields stay
 * 0 or null, so the user or list may be null.
 */
package com.prisazo.game.user;

import java.util.List;

/**
 * Answer of user/login/info and 3rd/login.
 */
public class PhoneLoginResponse {

    private int code;
    private String text;
    private User user;
    private List<VipInfo> proList;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    public List<VipInfo> getProList() {
        return proList;
    }
}
