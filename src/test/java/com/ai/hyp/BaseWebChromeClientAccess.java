package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/** The page's prompt("//", …) as the WebView hands it to the app's chrome client; returns the confirmed text. */
final class BaseWebChromeClientAccess {
    private final WebView web;

    BaseWebChromeClientAccess(Activity activity) {
        web = HallPage.webView(activity);
    }

    String prompt(String defaultValue) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "//", defaultValue, result);
        return result.getStringResult();
    }
}
