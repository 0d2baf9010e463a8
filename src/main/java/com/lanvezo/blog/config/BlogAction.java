/*
 * A fixed set of log events, each carrying only one wire name, with no other state or behavior.
 */
package com.lanvezo.blog.config;

/** The events of the log SDK; getAction() is the name the log server receives ("action"). */
public enum BlogAction {
    APPSTART("appStart"),
    APPEXIT("appExit"),
    BCBTN("bcBtn"),
    CLICK("click"),
    CLICK_OPEN_AD("clickOpenAd"),
    CLICK_PUSH("clickPush"),
    DEVICE_REPORT("deviceReport"),
    /**
     * EXPOSE and EXPOSURE are separate events sent as "expose" and "exposure". Changing any string
     * here changes what the server receives.
     */
    EXPOSE("expose"),
    EXPOSURE("exposure"),
    LOGIN("login"),
    LOGOUT("logout"),
    ORDER("order"),
    PLAY("play"),
    PVENTER("pvEnter"),
    PVOUT("pvOut"),
    SCANCODE("scanCode"),
    SCANCODEPHONE("scanCodePhone"),
    SEARCH("search"),
    SELECTFAVTAG("selectFavTag"),
    SELECTTAB("selectTab"),
    SLIDE_DOWN("slideDown"),
    SLIDE_UP("slideUp");

    private final String action;

    BlogAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
