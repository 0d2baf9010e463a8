/*
 * Drives the hall screen through its web page in Robolectric tests. Each test opens MainActivity
 * with AppDriver and waits for HallPage to report the page loaded. It then calls the app's bridge
 * APIs as the page would and reads the replies as JSON. It checks what the app pushes back to the
 * page, the activities it starts, and the toasts, dialogs and preferences it leaves. The per-test
 * AppDriver is closed after every test, and StandIns.startAll runs once before any test in the
 * class.
 */
package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.game.event.GameEvent;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.huyingpai.core.MainActivity;
import com.prisazo.huyingpai.core.constant.Constant;
import com.prisazo.huyingpai.core.view.activity.MobileContainerActivity;
import com.prisazo.huyingpai.core.view.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIns;

/** The hall: its page, the page → app bridge (both transports) and the app → page calls. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    private final AppDriver app = new AppDriver();
    /**
     * The MainActivity that openHall opened; every test calls the page bridge through it unless it
     * opens a screen of its own.
     */
    private MainActivity hall;

    @BeforeClass
    public static void standIns() {
        // Runs once for the whole class, before the first @Before.
        StandIns.startAll();
    }

    @Before
    public void openHall() throws Exception {
        // The cancelPrivacy test shows the app resetting this key to false and asking for consent
        // again, so it is stored as true before the hall opens.
        SharedPreferencesUtil.putBoolean(Constant.PRIVACY_SHOW_KEY, true);
        // app.open returns the opened Activity, hence the cast; HallPage.loaded then waits on the
        // page before any test calls it.
        hall = (MainActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HallPage.loaded(hall);
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * Any text that is not a JSON object makes Gson throw, so a malformed reply fails the test at
     * the parse step.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The data of each app2Web message of api the page got, in order. */
    private List<String> pageMessages(String api) {
        // Keeps only messages whose handlerName is app2Web and whose data.api equals api,
        // serialised with Gson's toString; messages without handlerName are skipped, and for an
        // app2Web message both data and data.api are read without a null check.
        List<String> out = new ArrayList<>();
        for (JsonObject m : HallPage.appMessages(hall)) {
            if (m.has("handlerName") && "app2Web".equals(m.get("handlerName").getAsString())
                    && api.equals(m.getAsJsonObject("data").get("api").getAsString())) {
                out.add(m.get("data").toString());
            }
        }
        return out;
    }

    private boolean pageGot(String api) throws InterruptedException {
        // True as soon as one matching message exists; false if Ui.idleUntil reaches its 8000
        // limit first.
        return Ui.idleUntil(() -> !pageMessages(api).isEmpty(), 8000);
    }

    @Test
    public void hallLoadsItsPageAndTheDeviceLoginReachesThePage() throws Exception {
        // The hall loads the URL that Constant holds.
        assertEquals(Constant.INSTANCE.getURL(), HallPage.webView(hall).getUrl());
        // the page asks for the system info first; the app answers and logs the device in
        JsonObject info = json(HallPage.call(hall, "system/getSystemInfo", "{}"));
        // A bridge reply carries type (success or fail) and res; here res.channelCode must equal
        // Constant's channel code.
        assertEquals("success", info.get("type").getAsString());
        assertEquals(Constant.INSTANCE.getCHANNEL_CODE(), info.getAsJsonObject("res").get("channelCode").getAsString());
        assertTrue("system/LoginInfo after the device login", pageGot("system/LoginInfo"));
        // back on the home page is swallowed
        hall.onBackPressed();
        // onBackPressed on the home page leaves the activity running.
        assertFalse(hall.isFinishing());
    }

    @Test
    public void storageRoundTripAndToast() throws Exception {
        // setStorage takes a key and a JSON data value; getStorage with the same key returns that
        // value under res.data.
        assertEquals("success", json(HallPage.call(hall, "dataCache/setStorage", "{\"key\":\"k1\",\"data\":{\"a\":\"x\",\"b\":true}}")).get("type").getAsString());
        JsonObject got = json(HallPage.call(hall, "dataCache/getStorage", "{\"key\":\"k1\"}"));
        // The comparison is on Gson's serialised text, so key order and value types must match as
        // stored: a first, then b as a boolean, not a string.
        assertEquals("{\"a\":\"x\",\"b\":true}", got.getAsJsonObject("res").get("data").toString());
        assertEquals("success", json(HallPage.call(hall, "interact/showToast", "{\"title\":\"hi\"}")).get("type").getAsString());
        // Lets the toast post before ShadowToast is read.
        app.idle(100);
        // The toast uses a custom view, so its text is read from tv_toast rather than from the
        // toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.prisazo.huyingpai.R.id.tv_toast);
        assertEquals("hi", toast.getText().toString());
    }

    @Test
    public void bridgeErrorPathsAnswerFail() throws Exception {
        // The part before the slash selects a module and the part after it selects a method; each
        // of the four failures below answers type fail.
        JsonObject noModule = json(HallPage.call(hall, "nosuch/call", "{}"));
        assertEquals("fail", noModule.get("type").getAsString());
        assertEquals("类名不存在", noModule.getAsJsonObject("res").get("errMsg").getAsString());
        // A known module with an unknown method gives a different errMsg than an unknown module.
        assertEquals("未发现方法", json(HallPage.call(hall, "dataCache/nosuch", "{}")).getAsJsonObject("res").get("errMsg").getAsString());
        // setStorage without a key fails, and so do params that are not JSON.
        assertEquals("fail", json(HallPage.call(hall, "dataCache/setStorage", "{\"data\":1}")).get("type").getAsString());
        assertEquals("fail", json(HallPage.call(hall, "dataCache/setStorage", "not json")).get("type").getAsString());
    }

    @Test
    public void promptRouteAnswersSynchronously() {
        // The prompt route returns its reply directly from prompt(), so no idling is needed here,
        // unlike the call route.
        BaseWebChromeClientAccess chrome = new BaseWebChromeClientAccess(hall);
        // The request is JSON with api and with params given as a JSON string.
        String info = chrome.prompt("{\"api\":\"system/getSystemInfoSync\",\"params\":\"{}\"}");
        JsonObject reply = json(info);
        assertEquals("success", reply.get("type").getAsString());
        assertEquals("Android", reply.getAsJsonObject("res").get("platform").getAsString());
        // On this route an unknown module's message is under res.msg, where the call route puts it
        // under res.errMsg.
        assertEquals("类名不存在", json(chrome.prompt("{\"api\":\"nosuch/x\"}")).getAsJsonObject("res").get("msg").getAsString());
    }

    @Test
    public void navigateToOpensTheContainerWithTheUrl() throws Exception {
        String reply = HallPage.call(hall, "router/navigateTo", "{\"url\":\"https://web.tvapp.example/sub.html\"}");
        assertEquals("success", json(reply).get("type").getAsString());
        // navigateTo starts the container from the application context, so the intent is taken
        // from the application's shadow rather than the hall's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobileContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://web.tvapp.example/sub.html", started.getStringExtra("url"));
        // Opening the recorded intent for real checks that the container loads the url extra into
        // its own web view.
        MobileContainerActivity sub = (MobileContainerActivity) app.open(started);
        assertEquals("https://web.tvapp.example/sub.html", HallPage.webView(sub).getUrl());
    }

    @Test
    public void callWebViewReachesEachOpenPageOnceWithItsApi() throws Exception {
        // Opens a second page so that the call made from it must reach both pages.
        HallPage.call(hall, "router/navigateTo", "{\"url\":\"https://web.tvapp.example/sub.html\"}");
        Activity sub = app.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HallPage.loaded(sub);
        assertEquals("success", json(HallPage.call(sub, "page/callWebView", "{\"x\":1}")).get("type").getAsString());
        // Each open page, including the one that made the call, must get page/onCallWebView
        // exactly once, with res holding the params sent ({"x":1} gives res.x == 1).
        for (Activity page : new Activity[] {hall, sub}) {
            List<JsonObject> got = new ArrayList<>();
            assertTrue(page + " got page/onCallWebView", Ui.idleUntil(() -> {
                // The list is rebuilt on every poll, so its size reflects the latest snapshot; a
                // second, duplicate delivery would show as size 2.
                got.clear();
                for (JsonObject m : PageScripts.messages(HallPage.webView(page))) {
                    if (m.getAsJsonObject("data").has("api")
                            && "page/onCallWebView".equals(m.getAsJsonObject("data").get("api").getAsString())) got.add(m);
                }
                return !got.isEmpty();
            }, 3000));
            assertEquals(page + " got it once: " + got, 1, got.size());
            assertEquals(1, got.get(0).getAsJsonObject("data").getAsJsonObject("res").get("x").getAsInt());
        }
    }

    @Test
    public void theHallsStartFetchesDevUidAndIpThatTheLoginInfoAndBindPagesCarry() throws Exception {
        // The hall's start fetches devUid into ApiManager and stores the ip preference; the test
        // waits until both are non-empty.
        assertTrue("devUid and ip fetched as the hall starts", Ui.idleUntil(() -> !ApiManager.getInstance().getDevUidValue().isEmpty()
                && !SharedPreferencesUtil.getString("ip", "").isEmpty(), 8000));
        String devUid = ApiManager.getInstance().getDevUidValue();
        HallPage.call(hall, "system/getSystemInfo", "{}");
        assertTrue(pageGot("system/LoginInfo"));
        // res of the LoginInfo message is a JSON string, and its extraParams is itself a JSON
        // string, so both are parsed again.
        JsonObject login = json(HallPage.lastAppMessage(hall).getAsJsonObject("data").get("res").getAsString());
        assertEquals(devUid, json(login.get("extraParams").getAsString()).get("devUid").getAsString());
        HallPage.call(hall, "account/accountBindings", "{\"bindType\":\"bindPhone\"}");
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The bind page URL carries devUid as a query parameter with other parameters on both
        // sides, hence the & on each side.
        assertTrue(bind.getStringExtra("page_url"), bind.getStringExtra("page_url").contains("&devUid=" + devUid + "&"));
        MemberInfoManager.getInstance().resetMemberInfo(); // the device login's member is a static that outlives the test
    }

    @Test
    public void routerLoginOpensTheLoginPage() throws Exception {
        HallPage.call(hall, "system/getSystemInfo", "{}");
        assertTrue(pageGot("system/LoginInfo"));
        // Empty loginType and loginUrl still open a login page: the started activity is checked by
        // its class name.
        HallPage.call(hall, "router/login", "{\"loginType\":\"\",\"loginUrl\":\"\"}");
        // The login activity is started from the hall after async work, so the test polls peek
        // before taking it.
        assertTrue(Ui.idleUntil(() -> shadowOf(hall).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals("com.brivetor.web.WebViewActivity", started.getComponent().getClassName());
    }

    @Test
    public void payResultsReachThePageUnlessCancelled() throws Exception {
        // A GameEvent of type 2 carries a pay result as JSON; a paid result reaches the page as
        // system/PayInfo.
        EventBus.getDefault().post(new GameEvent(2, "{\"pStatus\":\"1\",\"orderId\":\"o1\"}"));
        assertTrue(pageGot("system/PayInfo"));
        EventBus.getDefault().post(new GameEvent(2, "{\"userCancelled\":true}"));
        // Idling here handles the cancelled event before the second paid one is posted, so the
        // count below cannot mix the two.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new GameEvent(2, "{\"pStatus\":\"1\",\"orderId\":\"o2\"}"));
        assertTrue(Ui.idleUntil(() -> pageMessages("system/PayInfo").size() >= 2, 8000));
        // A last idle lets any late PayInfo arrive, so the count of exactly 2 shows that the
        // cancelled result was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        // the page got the two paid results; the cancelled one, sent between them, never reached it
        assertEquals(pageMessages("system/PayInfo").toString(), 2, pageMessages("system/PayInfo").size());
    }

    @Test
    public void bestvLoginRefusedOpensTheAuthFailureScreen() throws Exception {
        // ChannelDetector is a singleton shared by all tests, so the finally block sets it to
        // shafa whatever the outcome.
        ChannelDetector.getInstance().init("bestv");
        try {
            HallPage.call(hall, "system/getSystemInfo", "{}"); // the device login that follows posts the login
            assertTrue(pageGot("system/LoginInfo"));
            assertTrue(Ui.idleUntil(() -> shadowOf(hall).peekNextStartedActivity() != null, 5000));
            Intent started = shadowOf(hall).getNextStartedActivity();
            assertEquals("com.prisazo.huyingpai.core.view.activity.BestvAuthActivity", started.getComponent().getClassName());
            // The auth screen is opened from the recorded intent, and its tv_error_msg text is
            // checked.
            TextView shown = app.open(started).findViewById(com.prisazo.huyingpai.R.id.tv_error_msg);
            assertTrue(shown.getText().toString(), shown.getText().toString().contains("设备报备失败"));
        } finally {
            ChannelDetector.getInstance().init("shafa");
        }
    }

    @Test
    public void cancelPrivacyRestartsOnTheConsent() throws Exception {
        HallPage.call(hall, "router/cancelPrivacy", "{}");
        // The restart back to the splash is given 1500 of idle time to settle.
        app.idle(1500);
        assertFalse(SharedPreferencesUtil.getBoolean(Constant.PRIVACY_SHOW_KEY, false));
        // app.screen() serves as the failure message, printing what is actually showing.
        assertTrue(app.screen(), app.current instanceof SplashActivity);
        assertNotNull("consent asked again", app.dialog());
    }

    @Test
    public void testActivityOpensTheHallWithTheTypedUrl() throws Exception {
        // The test activity is started by its class name string.
        app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ai.hyp.test.TestActivity"));
        // The typed URL has spaces around it; the hall must load it trimmed.
        app.type("et_url", "  https://web.tvapp.example/t.html ");
        app.click("打开");
        app.idle(100);
        assertEquals("https://web.tvapp.example/t.html", HallPage.webView(app.current).getUrl());
    }

    @Test
    public void gameIdOpensTheGameDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", "https://web.tvapp.example/h.html").putExtra("gameId", "g7");
        // The gameId extra is added to the url extra as a gameDetail query parameter: h.html plus
        // g7 gives h.html?gameDetail=g7.
        assertEquals("https://web.tvapp.example/h.html?gameDetail=g7", HallPage.webView(app.open(intent)).getUrl());
    }
}
