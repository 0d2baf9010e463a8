package com.ai.hyp;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, keeping every script the app evaluated in the page, in order (several messages may go
 * to the page in one turn of the looper; the page gets each). Named in robolectric.properties.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    private final List<String> scripts = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    List<String> scripts() {
        return scripts;
    }
}
