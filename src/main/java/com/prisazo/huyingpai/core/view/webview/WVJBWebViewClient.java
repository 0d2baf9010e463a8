/*
 * Implements the app side of a page↔app message bridge on a WebViewClient. Outgoing calls from
 * callHandler become JSON messages that wait in startupMessageQueue until injectBridgeScript first
 * runs; after that they are sent straight away through _handleMessageFromObjC. Incoming traffic
 * arrives as wvjbscheme URLs caught in shouldOverrideUrlLoading. The queue signal triggers
 * _fetchQueue, handleQueue parses its result, and handleMessage routes each message either to a
 * pending response callback by responseId or to a handler, using the default messageHandler when
 * no handlerName is given. Replies to page requests travel back through the same queue path.
 */
package com.prisazo.huyingpai.core.view.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisazo.game.utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page ↔ app message bridge (WebViewJavascriptBridge protocol).
 * Page → app: the page's bridge script (asset WebViewJavascriptBridge.js, injected when the page loads) queues
 * messages {handlerName, data, callbackId} or replies {responseId, responseData} and navigates to
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__; the app then fetches the queue with _fetchQueue() and dispatches it.
 * App → page: _handleMessageFromObjC(json) with the same message shapes. Data is serialised with Gson.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJBWebViewClient";
    /**
     * URLs with this scheme are never loaded; shouldOverrideUrlLoading consumes them as bridge
     * signals, matched by substring against the two markers below.
     */
    private static final String SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";
    private static final String BRIDGE_LOADED = "__BRIDGE_LOADED__";
    private static final String BRIDGE_ASSET = "WebViewJavascriptBridge.js";

    /**
     * Receives the data of a reply, or sends a reply when handed to a WVJBHandler; after toJava
     * the data is a String or null.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * request receives the message data as converted by toJava and a callback for the reply.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    protected WebView webView;
    /**
     * Fallback handler for messages that carry no handlerName.
     */
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Keyed by callbackId. An entry is removed when the page's reply with that responseId arrives,
     * so each callback runs at most once.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /** messages sent before the page's bridge is loaded */
    private List<JsonObject> startupMessageQueue = new ArrayList<>();
    /**
     * Counter behind callback ids: the first callHandler with a callback uses java_cb_1, the next
     * java_cb_2.
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        // JavaScript must be enabled for the bridge script and the evaluateJavascript calls to
        // run.
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // Null names or handlers are ignored; registering an existing name replaces its handler.
        if (handlerName == null || handler == null) return;
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    /** Drops handlers and pending callbacks; the page can no longer reach the app through this client. */
    public void destroy() {
        messageHandlers.clear();
        responseCallbacks.clear();
        // With the queue null, any later send is dispatched straight to the page instead of
        // queued.
        startupMessageQueue = null;
    }

    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JsonObject message = new JsonObject();
        // Null data leaves out the data key entirely rather than sending JSON null.
        if (data != null) message.add("data", GsonUtils.getGson().toJsonTree(data));
        if (responseCallback != null) {
            String callbackId = "java_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
            message.addProperty("callbackId", callbackId);
        }
        if (handlerName != null) message.addProperty("handlerName", handlerName);
        queueMessage(message);
    }

    private void queueMessage(JsonObject message) {
        // A non-null queue means the bridge script has not been injected yet, so the message waits
        // for injectBridgeScript.
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JsonObject message) {
        String json = GsonUtils.getGson().toJson(message);
        // one JS string literal: the JSON text quoted by Gson (escapes quotes, backslashes, line breaks)
        String script = "WebViewJavascriptBridge._handleMessageFromObjC(" + GsonUtils.getGson().toJson(json) + ");";
        executeJavascript(script, null);
    }

    private void executeJavascript(String script, android.webkit.ValueCallback<String> callback) {
        // webView is checked when the runnable runs, not when it is posted.
        Runnable run = () -> {
            if (webView != null) webView.evaluateJavascript(script, callback);
        };
        // On the main thread the script is evaluated at once; from other threads it is posted to
        // the main Looper, where WebView calls must run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private void flushMessageQueue() {
        // The page's queue comes back asynchronously as the value passed to handleQueue.
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", this::handleQueue);
    }

    /** value: what _fetchQueue() returned, as evaluateJavascript reports it (a JSON string literal). */
    void handleQueue(String value) {
        // An empty result or the literal null is ignored.
        if (TextUtils.isEmpty(value) || "null".equals(value)) return;
        try {
            JsonElement element = JsonParser.parseString(value);
            // evaluateJavascript reports a JS string as a quoted JSON literal, so a primitive is
            // unwrapped and parsed again. For example, "\"[{...}]\"" first becomes the text
            // [{...}] and then the array.
            if (element.isJsonPrimitive()) element = JsonParser.parseString(element.getAsString());
            JsonArray messages = element.getAsJsonArray();
            for (JsonElement item : messages) {
                handleMessage(item.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, whether from parsing or from a handler, stops the rest of this
            // batch; messages already handled stay handled.
            Log.e(TAG, "bad message queue: " + value, e);
        }
    }

    private void handleMessage(JsonObject message) {
        if (message.has("responseId")) {
            // A reply to an unknown or already answered id is dropped.
            WVJBResponseCallback callback = responseCallbacks.remove(message.get("responseId").getAsString());
            if (callback != null) callback.callback(toJava(message.get("responseData")));
            return;
        }
        WVJBResponseCallback responseCallback;
        if (message.has("callbackId")) {
            final String callbackId = message.get("callbackId").getAsString();
            // The reply answers the page's callbackId with a responseId message, which goes
            // through queueMessage like any other send.
            SimpleWVJBResponseCallback reply = new SimpleWVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JsonObject response = new JsonObject();
                    response.addProperty("responseId", callbackId);
                    if (data != null) response.add("responseData", GsonUtils.getGson().toJsonTree(data));
                    queueMessage(response);
                }
            };
            // Stores the web view's hashCode on the reply, or 0 when there is no web view.
            reply.setWvId(webView != null ? webView.hashCode() : 0);
            responseCallback = reply;
        } else {
            responseCallback = new SimpleWVJBResponseCallback();
        }
        // A named message goes only to the handler registered under that name, never to the
        // fallback; an unknown name is logged and dropped.
        WVJBHandler handler = message.has("handlerName")
                ? messageHandlers.get(message.get("handlerName").getAsString()) : messageHandler;
        if (handler == null) {
            Log.e(TAG, "no handler for message " + message);
            return;
        }
        handler.request(toJava(message.get("data")), responseCallback);
    }

    /** A string stays a string (the page often sends JSON text); objects and arrays become their JSON text. */
    private static Object toJava(JsonElement element) {
        // Examples: JSON null gives null, "abc" gives abc, 5 gives the text 5, and {"k":1} gives
        // the text {"k":1}.
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) return element.getAsString();
        return element.toString();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both markers are tested with contains, so a URL holding both injects the script and does
        // not fetch. Returning true keeps the WebView from navigating.
        if (url != null && url.startsWith(SCHEME + "://")) {
            if (url.contains(BRIDGE_LOADED)) {
                injectBridgeScript();
            } else if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injecting on every page finish re-adds the script after each navigation. The startup
        // queue is flushed only on the first call, since it is null afterwards.
        injectBridgeScript();
    }

    /** Loads the bridge script into the page, then sends what was queued before it was there. */
    private void injectBridgeScript() {
        if (webView == null) return;
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = webView.getContext().getAssets().open(BRIDGE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // The script and the queued messages both go through executeJavascript, so they reach
            // the page in that order.
            executeJavascript(out.toString("UTF-8"), null);
        } catch (Exception e) {
            // A failed asset read is only logged; the startup queue below is still flushed.
            Log.e(TAG, "bridge script not loaded", e);
        }
        if (startupMessageQueue != null) {
            List<JsonObject> queued = startupMessageQueue;
            // The field is cleared before sending, so any queueMessage call made during dispatch
            // goes straight to the page.
            startupMessageQueue = null;
            for (JsonObject message : queued) dispatchMessage(message);
        }
    }
}
