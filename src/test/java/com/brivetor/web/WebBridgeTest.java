/*
 * Drives the web page's JavaScript bridge from Java, the way the page would call it. Each test
 * records a pay through ApiManager on a host activity, starts WebViewActivity from that host, and
 * takes the object registered under "AndroidWebView" from the shadow WebView. Calls on that object
 * are then checked in two ways: against the games and pays lists kept by GameTestSupport, or
 * against the last script the WebView evaluated.
 */
package com.brivetor.web;

import static com.prisazo.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.brivetor.lib_ott.delegate.AppJavaScriptDelegate;
import com.prisazo.game.GameTestSupport;
import com.prisazo.game.manager.ApiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.GameApiServer;

/** The page's AndroidWebView bridge: what the page reads, HTTP answers sent back into the page, pay failure. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private final GameTestSupport t = new GameTestSupport();

    @After
    public void close() {
        t.close();
    }

    @Test
    public void pageReadsPayDataAndGetsHttpAnswersBack() throws Exception {
        Activity host = GameTestSupport.host();
        ApiManager.getInstance().savePayTitle("解锁本剧情");
        ApiManager.getInstance().pay(host, "hyp-gold", 1);
        WebViewActivity page = GameTestSupport.started(host, WebViewActivity.class);
        ShadowWebView web = shadowOf(GameTestSupport.webView(page.getWindow().getDecorView()));
        // The bridge is the object the activity registered under the name the page uses, so
        // calling it here goes through the same code the page's script would reach.
        AppJavaScriptDelegate bridge = (AppJavaScriptDelegate) web.getJavascriptInterface("AndroidWebView");
        JSONObject init = new JSONObject(bridge.init());
        assertEquals("hyp-gold", init.getString("project"));
        assertEquals(1, init.getInt("useWallet"));
        assertEquals("解锁本剧情", init.getString("paymentTitle"));
        bridge.httpPost(GameApiServer.BASE + "API_USER/getIp?callbackMethod=onIp&callbackValue=v1", "{}", "", "p1");
        await(() -> "javascript:AndroidBridge.doPost('127.0.0.1','p1')".equals(web.getLastEvaluatedJavascript()));
        // payFail is expected to add one games entry of type 2 whose data JSON has status 0.
        bridge.payFail("closed");
        assertEquals(2, t.games.get(0).getType());
        assertEquals(0, new JSONObject(t.games.get(0).getData()).getInt("status"));
    }

    @Test
    public void paySuccessReportsTheStartedOrder() throws Exception {
        Activity host = GameTestSupport.host();
        ApiManager.getInstance().pay(host, "hyp-gold", 1);
        WebViewActivity page = GameTestSupport.started(host, WebViewActivity.class);
        AppJavaScriptDelegate bridge = (AppJavaScriptDelegate) shadowOf(GameTestSupport.webView(
                page.getWindow().getDecorView())).getJavascriptInterface("AndroidWebView");
        // payStart supplies the order id and price that the success report must carry. payResult
        // with status 1 completes the pay, and the report arrives asynchronously as the second
        // pays entry.
        bridge.payStart("{\"drOrderId\":\"O-1\",\"price\":\"2400\"}");
        bridge.payResult("{\"status\":1}");
        await(() -> t.pays.size() == 2);
        assertEquals("pay_success", t.pays.get(1).pStatus);
        assertEquals("O-1", t.pays.get(1).orderID);
        assertEquals("2400", t.pays.get(1).price);
    }
}
