/*
 * Follows a payment started from the game hall. ApiManager.pay opens the WebViewActivity pay page,
 * the test places an order through ApiManager.createOrder, and then it calls the page's JavaScript
 * bridge as the page would. The bridge hands the order to TVPayment and polls /getorder on a timer
 * driven by the main looper's clock. A paid order posts a PayEvent and a GameEvent and closes the
 * page; an unpaid one is queried at most sixty times and stops on the store's cancel. A third test
 * checks that the page passes its activity result to the pay way registered with OttPayDelegate.
 */
package com.prisazo.game;

import static com.prisazo.game.GameTestSupport.await;
import static com.prisazo.game.GameTestSupport.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brivetor.lib_member.delegate.IThirdPay;
import com.brivetor.lib_ott.delegate.AppJavaScriptDelegate;
import com.brivetor.lib_ott.delegate.OttPayDelegate;
import com.brivetor.web.WebViewActivity;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.user.MemberInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.GameApiServer;

/** Pay from the hall: pay page, the page's order, TV-store billing and the order-status poll. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private final GameTestSupport t = new GameTestSupport();
    /**
     * Both fields are set by openPayPage and read later by the tests.
     */
    private String memberId;
    private WebViewActivity page;

    @After
    public void close() {
        t.close();
    }

    /** Member logged in, pay page open, order placed with the server; returns the page's bridge. */
    private AppJavaScriptDelegate openPayPage(Activity host, AtomicReference<String> orderId) {
        memberId = GameApiServer.addMember("13700000000");
        MemberInfo member = new MemberInfo();
        member.setUserId(memberId);
        member.setMemberId(memberId);
        MemberInfoManager.getInstance().setMemberInfo(member);
        // pay with project hyp must start WebViewActivity on an /orderTv URL.
        ApiManager.getInstance().pay(host, "hyp");
        page = GameTestSupport.started(host, WebViewActivity.class);
        WebView web = GameTestSupport.webView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/orderTv?wId="));
        // Places an order for the member with payType 18, item shafa and product P-MONTH; an error
        // stores "error " plus the code, so the wait below still ends.
        ApiManager.createOrder(memberId, 18, "shafa", "P-MONTH", 0, "", memberId, "S-P-MONTH", new HttpCallback() {
            public void onSuccess(int code, String body) {
                // Everything around the quoted drOrderId value is dropped; an answer without that
                // field is stored whole.
                orderId.set(body.replaceAll(".*\"drOrderId\":\"(\\w+)\".*", "$1"));
            }

            public void onError(int code, String body) {
                orderId.set("error " + code);
            }
        });
        await(() -> orderId.get() != null);
        return (AppJavaScriptDelegate) shadowOf(web).getJavascriptInterface("AndroidWebView");
    }

    /**
     * The order object the page would pass to the bridge: price "2400", which TVPayment is
     * expected to hold as 24.0, and customData repeating the order id and the project code.
     */
    private static String orderJson(String orderId) {
        return "{\"drOrderId\":\"" + orderId + "\",\"name\":\"月度会员\",\"quantity\":1,\"price\":\"2400\","
                + "\"notifyUrl\":\"https://api.tvapp.example/notify\",\"customData\":{\"orderId\":\"" + orderId
                + "\",\"projectCode\":\"hyp\"}}";
    }

    @Test
    public void paidOrderIsReportedAndClosesThePage() throws Exception {
        Activity host = GameTestSupport.host();
        AtomicReference<String> orderId = new AtomicReference<>();
        AppJavaScriptDelegate bridge = openPayPage(host, orderId);
        // The server must have recorded the order under the member and project hyp.
        JSONObject order = GameApiServer.order(orderId.get());
        assertEquals(memberId, order.getString("memberId"));
        assertEquals("hyp", order.getString("project"));
        bridge.pay(orderJson(orderId.get()));
        // The pending TVPayment's price is the order's 2400 divided by 100.
        assertEquals(24.0, TVPayment.getPending().getPrice(), 0.001);
        // The first /getorder goes out at once while the order is unpaid, so there is no PayEvent
        // yet.
        await(() -> count("/getorder") == 1);
        assertTrue(t.pays.isEmpty());
        // Marks the order paid on the server; five seconds of looper time then let the next poll
        // see it.
        GameApiServer.pay(orderId.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !t.pays.isEmpty());
        // The PayEvent carries pay_success and the order id, and the GameEvent has type 2 with
        // status 1 in its data.
        assertEquals("pay_success", t.pays.get(0).pStatus);
        assertEquals(orderId.get(), t.pays.get(0).orderID);
        await(() -> !t.games.isEmpty());
        assertEquals(2, t.games.get(0).getType());
        assertEquals(1, new JSONObject(t.games.get(0).getData()).getInt("status"));
        // the close is posted from the poll's thread after the game message, then runs 300 ms later
        await(() -> {
            // Each round advances the clock by 100 ms, so the 300 ms delay passes within a few
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page.isFinishing();
        });
    }

    @Test
    public void pollGivesUpAfterSixtyQueriesAndStopsOnCancel() {
        Activity host = GameTestSupport.host();
        AtomicReference<String> orderId = new AtomicReference<>();
        AppJavaScriptDelegate bridge = openPayPage(host, orderId);
        // Every /getorder now answers 500, so the poll never sees a paid order.
        GameApiServer.fail("/getorder", "500");
        bridge.pay(orderJson(orderId.get()));
        // Round i waits for min(i, 60) queries and then advances five seconds: rounds 1 to 60 each
        // see one more query, while rounds 61 to 64 still wait for 60, showing the poll has
        // stopped.
        for (int i = 1; i < 65; i++) {
            int sent = Math.min(i, 60);
            await(() -> count("/getorder") == sent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(60, count("/getorder"));
        assertTrue(t.pays.isEmpty());
        // a later payment polls again; the store's cancel ends it
        bridge.pay(orderJson(orderId.get()));
        await(() -> count("/getorder") == 61);
        // After finishPending(-1), thirty seconds of clock, room for several polls, must add no
        // query.
        TVPayment.finishPending(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("no query after the cancel", GameTestSupport.never(() -> count("/getorder") > 61));
    }

    @Test
    public void activityResultReachesThePayWay() {
        AtomicReference<Object[]> got = new AtomicReference<>();
        // A pay way that records only what onResult receives.
        OttPayDelegate.getInstance().registerPayWay(new IThirdPay() {
            public void initPay(Application application) { }
            public void toPay(Context context, String orderJson) { }
            public void clean(Context context) { }
            public void onResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
                got.set(new Object[]{activity, requestCode, resultCode, data});
            }
        });
        Activity host = GameTestSupport.host();
        // userCenter with "0" opens WebViewActivity, whose onActivityResult is then invoked with
        // request code 7 and RESULT_OK.
        ApiManager.getInstance().userCenter(host, "0");
        WebViewActivity page = GameTestSupport.started(host, WebViewActivity.class);
        Intent result = new Intent();
        shadowOf(page).callOnActivityResult(7, Activity.RESULT_OK, result);
        // the page hands its own result, as it got it, to the pay way
        assertNotNull("the pay way got no result", got.get());
        // The same page, both codes and the same Intent must arrive, in that order.
        assertArrayEquals(new Object[]{page, 7, Activity.RESULT_OK, result}, got.get());
    }
}
