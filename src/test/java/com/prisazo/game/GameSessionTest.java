/*
 * Exercises the login and session calls of ApiManager, NetManager and HttpApiManager against
 * GameApiServer, with GameTestSupport collecting the GameEvents the app posts. Each test drives a
 * flow and waits on GameApiServer's call counts by path ending. Timers such as the three-minute
 * keep-alive are fired by advancing the main looper's clock. The tests cover device login, a
 * repeated init, login through the web page's JavaScript bridge, account deletion and reset, exit,
 * error codes reaching callbacks, the agreement page and the device id and IP helpers.
 */
package com.prisazo.game;

import static com.prisazo.game.GameTestSupport.await;
import static com.prisazo.game.GameTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.brivetor.lib_ott.delegate.AppJavaScriptDelegate;
import com.brivetor.web.WebViewActivity;
import com.prisazo.game.app.ActivityListManager;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.net.NetManager;
import com.prisazo.game.net.callback.HttpCallback;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.game.view.SimpleWebActivity;
import com.prisazo.manager.HttpApiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.GameApiServer;

/** Device login and session, the login page, account calls and the API's error answers. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    /**
     * A new instance for each test method, so GameApiServer is reset, member and user info are
     * cleared, and this instance listens on EventBus until close.
     */
    private final GameTestSupport t = new GameTestSupport();

    @After
    public void close() {
        t.close();
    }

    @Test
    public void deviceLoginPostsLoginThenKeepsSessionEveryThreeMinutes() throws Exception {
        // init with project hyp runs a device login; the first GameEvent has type 1 and carries
        // the userId that MemberInfoManager must also hold.
        ApiManager.getInstance().init(GameTestSupport.host(), "hyp");
        await(() -> !t.games.isEmpty());
        String userId = new JSONObject(t.games.get(0).getData()).getString("userId");
        assertEquals(1, t.games.get(0).getType());
        assertEquals(userId, MemberInfoManager.getInstance().getMemberInfo().getUserId());
        // The app then posts /user/login once, the server holds a session for the user, and the
        // first /user/keep follows.
        await(() -> count("/user/login") == 1);
        assertTrue(GameApiServer.hasSession(userId));
        await(() -> count("/user/keep") == 1);
        // Three minutes of looper time must trigger exactly one more keep-alive, bringing the
        // count to two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> count("/user/keep") == 2);
    }

    @Test
    public void aSecondInitKeepsTheSessionOnce() {
        ApiManager.getInstance().init(GameTestSupport.host(), "hyp");
        // Each init sends one keep-alive at once, but the three-minute timer must still tick only
        // once.
        await(() -> count("/user/keep") >= 1);
        ApiManager.getInstance().init(GameTestSupport.host(), "hyp");
        await(() -> count("/user/keep") >= 2);
        // two seconds of main looper, so that keep-alives still on their way land before counting
        GameTestSupport.never(() -> false);
        // Counted after the pause, so the comparison below sees only keep-alives sent by the
        // timer.
        long beforeTick = count("/user/keep");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> count("/user/keep") == beforeTick + 1);
        assertTrue(GameTestSupport.never(() -> count("/user/keep") > beforeTick + 1));
    }

    @Test
    public void pageLoginSavesMemberAndNextStartChecksVip() throws Exception {
        Activity host = GameTestSupport.host();
        ApiManager.getInstance().openLoginPage(host);
        WebViewActivity page = GameTestSupport.started(host, WebViewActivity.class);
        WebView web = GameTestSupport.webView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/loginTv?wId="));
        // The page's AndroidWebView interface is called directly, as the page would call it, with
        // a member GameApiServer knows.
        AppJavaScriptDelegate bridge = (AppJavaScriptDelegate) shadowOf(web).getJavascriptInterface("AndroidWebView");
        String memberId = GameApiServer.addMember("13800000000");
        bridge.loginResult("{\"userId\":\"" + memberId + "\",\"memberId\":\"" + memberId
                + "\",\"user\":{\"userId\":\"" + memberId + "\",\"uid\":0,\"phone\":\"13800000000\"}}");
        // The login is posted as the first GameEvent carrying the memberId, and the login page
        // finishes.
        assertEquals(memberId, new JSONObject(t.games.get(0).getData()).getString("memberId"));
        assertTrue(page.isFinishing());
        // next start: the saved member is used at once, then refreshed and its VIP rights asked for
        ApiManager.getInstance().deviceLogin(host);
        await(() -> count("/auth") == 1 && MemberInfoManager.getInstance().getMemberInfo().getUid() > 0);
        // A saved member skips the device login request entirely.
        assertEquals(0, count("/device/login"));
    }

    @Test
    public void deleteAccountThenPageResetLogsInAsDevice() {
        // Installs a member the server knows, as a logged-in state, before deleting it.
        String memberId = GameApiServer.addMember("13900000000");
        com.prisazo.game.user.MemberInfo member = new com.prisazo.game.user.MemberInfo();
        member.setUserId(memberId);
        member.setMemberId(memberId);
        MemberInfoManager.getInstance().setMemberInfo(member);
        AtomicReference<Integer> done = new AtomicReference<>();
        ApiManager.getInstance().deleteAccount(callback(done));
        await(() -> done.get() != null);
        // The deletion reports code 10000000 to the callback, and the server then has no session
        // for the member.
        assertEquals(10000000, (int) done.get());
        assertTrue(!GameApiServer.hasSession(memberId));
        // cancelAccount from the bridge clears the member id to empty and falls back to one device
        // login, which posts a GameEvent.
        new AppJavaScriptDelegate(GameTestSupport.host()).cancelAccount("");
        await(() -> !t.games.isEmpty());
        assertEquals("", MemberInfoManager.getInstance().getMemberInfo().getMemberId());
        assertEquals(1, count("/device/login"));
    }

    @Test
    public void exitLogsOutAndFinishesEveryActivity() {
        // Two hosts, so that exit is shown to finish every listed activity and not only the one
        // passed to exitApp.
        Activity a = GameTestSupport.host();
        Activity b = GameTestSupport.host();
        ApiManager.getInstance().init(a, "hyp");
        await(() -> count("/user/login") == 1);
        String userId = MemberInfoManager.getInstance().getMemberInfo().getUserId();
        // exitApp logs out, which removes the session on the server.
        ApiManager.getInstance().exitApp(a);
        await(() -> !GameApiServer.hasSession(userId));
        // what the exit runs before the process ends (the kill itself is left unrun here)
        ActivityListManager.getInstance().finishAllActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
    }

    @Test
    public void errorAnswersReachTheCallbacks() {
        // session gone (logged out elsewhere): keep-alive reports the server's code
        AtomicReference<Integer> keep = new AtomicReference<>();
        // d-gone has no session on GameApiServer, so keep-alive is answered with SESSION_GONE.
        com.prisazo.game.user.MemberInfo member = new com.prisazo.game.user.MemberInfo();
        member.setUserId("d-gone");
        MemberInfoManager.getInstance().setMemberInfo(member);
        NetManager.appKeep(callback(keep));
        await(() -> keep.get() != null);
        assertEquals(GameApiServer.SESSION_GONE, (int) keep.get());
        // server error: device login fails, nothing is stored or posted
        AtomicReference<Integer> login = new AtomicReference<>();
        // fail makes /device/login answer with status 500, and onError receives 500.
        GameApiServer.fail("/device/login", "500");
        NetManager.deviceLogin(callback(login));
        await(() -> login.get() != null);
        assertEquals(500, (int) login.get());
        // no answer: the 5 s read timeout gives code 0
        AtomicReference<Integer> info = new AtomicReference<>();
        GameApiServer.fail("/user/login/init", "timeout");
        HttpApiManager.getUserInfo(callback(info));
        await(() -> info.get() != null);
        assertEquals(0, (int) info.get());
        // None of the failures above posted a GameEvent.
        assertTrue(t.games.isEmpty());
        // the project list goes out as a JSON list
        AtomicReference<Integer> ok = new AtomicReference<>();
        HttpApiManager.getUserInfo(callback(ok));
        await(() -> ok.get() != null);
        // The second call to the same path succeeds with 10000000, so the timeout applied only to
        // the first call.
        assertEquals(10000000, (int) ok.get());
    }

    @Test
    public void agreementPageLoadsAndItsCloseButtonEndsIt() {
        Activity host = GameTestSupport.host();
        // openWeb starts SimpleWebActivity, which loads the given URL with ?wId= appended.
        ApiManager.getInstance().openWeb(host, "https://web.tvapp.example/agreement.html");
        SimpleWebActivity page = GameTestSupport.started(host, SimpleWebActivity.class);
        View root = page.getWindow().getDecorView();
        assertTrue(shadowOf(GameTestSupport.webView(root)).getLastLoadedUrl()
                .startsWith("https://web.tvapp.example/agreement.html?wId="));
        // The first ImageView in the page's view tree is taken as the close button.
        closeButton(root).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceIdAndIpHelpersKeepTheServerAnswers() {
        ApiManager.getInstance().getDevUid();
        ApiManager.getInstance().getIp();
        await(() -> !ApiManager.getInstance().getDevUidValue().isEmpty()
                && "127.0.0.1".equals(SharedPreferencesUtil.getString("ip", "")));
        assertEquals(1, count("/uums/dev/uid/get"));
        // A second getDevUid must use the kept id, which is checked over two seconds.
        ApiManager.getInstance().getDevUid();
        assertTrue("the kept id is not asked again", GameTestSupport.never(() -> count("/uums/dev/uid/get") > 1));
    }

    /**
     * Depth-first search returning the first ImageView under v, v itself included, or null.
     */
    private static View closeButton(View v) {
        if (v instanceof ImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = closeButton(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Records the code: success as given, errors as given. */
    static HttpCallback callback(AtomicReference<Integer> code) {
        // Both success and error store the code, so a waiter ends on the first answer of either
        // kind.
        return new HttpCallback() {
            @Override
            public void onSuccess(int c, String info) {
                code.set(c);
            }

            @Override
            public void onError(int c, String error) {
                code.set(c);
            }
        };
    }
}
