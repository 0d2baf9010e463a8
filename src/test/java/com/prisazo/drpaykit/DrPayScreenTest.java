/*
 * Opens DrPayKit's PayActivity against GameApiServer with a fresh member and checks both payment
 * choices end to end. Each test points both config hosts at the API_USER path and calls pay with a
 * callback that keeps the result. It then builds the activity pay started and waits until the
 * product list shows two items. Confirming places an order with GameApiServer, whose stored fields
 * are checked; the screen then reports failure to the caller and finishes.
 */
package com.prisazo.drpaykit;

import static com.prisazo.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.drpaykit.ui.PayActivity;
import com.prisazo.game.GameTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.GameApiServer;

/** DrPay screen: products with their sales, unified order, WeChat / Alipay (stand-ins: unpaid), result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DrPayScreenTest {
    private final GameTestSupport t = new GameTestSupport();
    /**
     * Filled by the pay callback as {success, orderId, message}, all as strings, and null until
     * the screen reports.
     */
    private final AtomicReference<String[]> result = new AtomicReference<>();

    @After
    public void close() {
        t.close();
    }

    private PayActivity open() {
        DrPayConfig config = new DrPayConfig();
        config.hostUBP = GameApiServer.BASE + "API_USER/";
        config.hostROP = GameApiServer.BASE + "API_USER/";
        config.project = "hyp";
        config.item = "shafa";
        // A new member on GameApiServer for each test; its id serves as both member id and user
        // id.
        config.memberId = GameApiServer.addMember("13600000000");
        config.userId = config.memberId;
        Activity host = GameTestSupport.host();
        DrPayKit.init(host, config);
        DrPayKit.pay(host, (success, orderId, message, data) ->
                result.set(new String[]{String.valueOf(success), orderId, message}));
        // PayActivity must be the activity pay asked the host to start, and started builds it from
        // that intent.
        PayActivity screen = GameTestSupport.started(host, PayActivity.class);
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class, null);
        // Both items must load before any click, so that the label and the confirm button refer to
        // a loaded product.
        await(() -> list.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void weChatOrderEndsUnpaidWithTheOrderId() throws Exception {
        PayActivity screen = open();
        View root = screen.getWindow().getDecorView();
        // A label with exactly this text must exist before any click, which checks the default
        // selection as shown.
        assertTrue(find(root, TextView.class, "已选：月度会员 - 24元") != null);
        find(root, TextView.class, "确认并支付").performClick();
        await(() -> result.get() != null);
        // Looks up the order GameApiServer recorded under the id the callback returned.
        JSONObject order = GameApiServer.order(result.get()[1]);
        assertEquals("P-MONTH", order.getString("productCode"));
        // With the default way, the order has payType 18, the callback message is NOT_INSTALLED,
        // and success arrives as the string "false".
        assertEquals(18, order.getInt("payType"));
        assertEquals("false", result.get()[0]);
        assertEquals("NOT_INSTALLED", result.get()[2]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayOrderEndsUnpaid() throws Exception {
        PayActivity screen = open();
        View root = screen.getWindow().getDecorView();
        // Choosing the other way before confirming changes the order's payType to 2 and the
        // callback message to 6001.
        find(root, TextView.class, "支付宝支付").performClick();
        find(root, TextView.class, "确认并支付").performClick();
        await(() -> result.get() != null);
        assertEquals(2, GameApiServer.order(result.get()[1]).getInt("payType"));
        assertEquals("6001", result.get()[2]);
        assertFalse(Boolean.parseBoolean(result.get()[0]));
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search from v for the first view of the given type; when text is non-null the
     * view is cast to TextView and its text must match exactly, so text is compared only for
     * TextView types.
     */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
