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
 * Robolectric's WebView shadow keeps only the last script the app evaluated; this one also keeps every message the
 * app sent to the page (@Config(shadows = RecordingWebView.class)), so a test or the launcher can count them.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    private final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    private int taken;

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        JsonObject message = HallPage.message(script);
        if (message != null && message.has("handlerName")) messages.add(message);
        super.evaluateJavascript(script, callback);
    }

    /** The app's messages to the page ({handlerName, data}), oldest first. */
    static List<JsonObject> messages(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).messages;
    }

    /** The messages not taken by an earlier call. */
    static List<JsonObject> newMessages(WebView web) {
        RecordingWebView shadow = Shadow.extract(web);
        List<JsonObject> fresh = new ArrayList<>(shadow.messages.subList(shadow.taken, shadow.messages.size()));
        shadow.taken += fresh.size();
        return fresh;
    }
}
