package com.ai.hyp;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, keeping every script the app evaluated in the page, in order (several messages may go
 * to the page in one turn of the looper; the page gets each). Named in robolectric.properties.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private int taken;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    List<String> scripts() {
        return scripts;
    }

    /** The app's messages to the page ({handlerName, data}), oldest first. */
    static List<JsonObject> messages(WebView web) {
        List<JsonObject> messages = new ArrayList<>();
        for (String script : ((PageScripts) Shadow.extract(web)).scripts) {
            JsonObject message = HallPage.message(script);
            if (message != null && message.has("handlerName")) messages.add(message);
        }
        return messages;
    }

    /** The messages not taken by an earlier call. */
    static List<JsonObject> newMessages(WebView web) {
        PageScripts shadow = Shadow.extract(web);
        List<JsonObject> all = messages(web);
        List<JsonObject> fresh = new ArrayList<>(all.subList(Math.min(shadow.taken, all.size()), all.size()));
        shadow.taken = all.size();
        return fresh;
    }
}
