package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the hall page's side of the bridge (Robolectric's WebView runs no JavaScript): the page's bridge script
 * queues a message and navigates to wvjbscheme://__WVJB_QUEUE_MESSAGE__; the app fetches the queue with
 * _fetchQueue() and answers through _handleMessageFromObjC(json).
 */
final class HallPage {
    private static int callbackIds;

    private HallPage() {
    }

    static WebView webView(Activity activity) {
        WebView web = find(activity.getWindow().getDecorView());
        if (web == null) throw new AssertionError(activity + " holds no WebView");
        return web;
    }

    static boolean hasWebView(Activity activity) {
        return find(activity.getWindow().getDecorView()) != null;
    }

    /** The page finished loading: the app injects its bridge script and sends what it queued before. */
    static void loaded(Activity activity) {
        WebView web = webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** Sends {api, params} to the app's web2App handler as the page would; returns the reply's JSON, or null. */
    static String call(Activity activity, String api, String params) throws InterruptedException {
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        String callbackId = "cb_" + (++callbackIds);
        JsonObject data = new JsonObject();
        data.addProperty("api", api);
        if (params != null) data.addProperty("params", params);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "web2App");
        message.add("data", data);
        message.addProperty("callbackId", callbackId);
        JsonArray queue = new JsonArray();
        queue.add(message);
        client.shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        if (!shadow.getLastEvaluatedJavascript().contains("_fetchQueue")) throw new AssertionError("app did not fetch the queue");
        // evaluateJavascript reports a string result as a JSON string literal
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(new com.google.gson.JsonPrimitive(queue.toString()).toString());
        Ui.idleUntil(() -> reply(activity, callbackId) != null, 3000);
        JsonObject reply = reply(activity, callbackId);
        return reply == null || !reply.has("responseData") ? null : reply.get("responseData").toString();
    }

    /** Calls the app's JavaScript interface of the page ("AndroidWebView") as the page's script would; returns its result. */
    static Object js(Activity activity, String method, String arg) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("AndroidWebView");
        if (bridge == null) throw new AssertionError(activity + " has no AndroidWebView interface");
        if (arg == null) return bridge.getClass().getMethod(method).invoke(bridge);
        return bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
    }

    /** The last message the app sent to the page ({handlerName, data, ...}), or null. */
    static JsonObject lastAppMessage(Activity activity) {
        return message(shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }

    /** Every message the app sent to the page, in order. */
    static List<JsonObject> appMessages(Activity activity) {
        List<JsonObject> out = new ArrayList<>();
        for (String script : ((PageScripts) Shadow.extract(webView(activity))).scripts()) {
            JsonObject message = message(script);
            if (message != null) out.add(message);
        }
        return out;
    }

    private static JsonObject reply(Activity activity, String callbackId) {
        for (JsonObject message : appMessages(activity)) {
            if (message.has("responseId") && callbackId.equals(message.get("responseId").getAsString())) return message;
        }
        return null;
    }

    static JsonObject message(String script) {
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC(";
        if (script == null || !script.startsWith(prefix)) return null;
        String literal = script.substring(prefix.length(), script.lastIndexOf(')'));
        return JsonParser.parseString(JsonParser.parseString(literal).getAsString()).getAsJsonObject();
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView found = find(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
