package com.brivetor.lib_common.bean;

/**
 * Script for the open page ("name(args)"; WebViewActivity prefixes the page's bridge object).
 */
public class WebLoadJavascriptEvent {

    private final String url;

    public WebLoadJavascriptEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
