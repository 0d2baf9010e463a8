/*
 * Shared fixture for the game tests. Constructing it starts and resets GameApiServer, points
 * NetConstant at it and clears member and user info. It also subscribes to EventBus, so GameEvent
 * and PayEvent posts are collected in the two lists. Static helpers build host activities, find
 * started activities and WebViews, count server calls by path ending, and run the main looper
 * while waiting for a condition or checking that it never holds. Each test must call close, or the
 * instance stays registered and keeps receiving events.
 */
package com.prisazo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisazo.game.event.GameEvent;
import com.prisazo.game.event.PayEvent;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.game.manager.UserInfoManager;
import com.prisazo.game.net.NetConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.GameApiServer;

/** Shared set-up: the game API stand-in as TVApp points the app at it, and what the app posts to the game. */
public class GameTestSupport {
    /**
     * Copy-on-write lists, because EventBus's default mode delivers on the posting thread, which
     * may be a pool thread while the test reads the lists.
     */
    public final List<GameEvent> games = new CopyOnWriteArrayList<>();
    public final List<PayEvent> pays = new CopyOnWriteArrayList<>();

    public GameTestSupport() {
        GameApiServer.start();
        GameApiServer.reset();
        NetConstant.setBaseUrl(GameApiServer.BASE);
        // Cleared so that a member left by an earlier test does not steer login into the
        // saved-member path.
        MemberInfoManager.getInstance().setMemberInfo(null);
        UserInfoManager.getInstance().setUserInfo(null);
        // Registers the two @Subscribe methods; until close unregisters them, each matching post
        // is added to this instance's lists.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onGame(GameEvent event) {
        games.add(event);
    }

    @Subscribe
    public void onPay(PayEvent event) {
        pays.add(event);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on pool threads). */
    public static void await(BooleanSupplier cond) {
        // Gives up after 8 s; each round runs pending main-looper tasks and then sleeps 10 ms, so
        // work posted back from pool threads gets executed.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for two seconds while HTTP answers may arrive; true if cond never held. */
    public static boolean never(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // Returns false as soon as cond holds; after the two seconds cond is checked once
            // more.
            if (cond.getAsBoolean()) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return !cond.getAsBoolean();
    }

    /**
     * A bare Activity taken through setup, enough to start other activities and to receive
     * results.
     */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity the host was asked to start. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or the next started intent names another class;
        // getNextStartedActivity consumes the intent, so each start can be taken only once.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type + " got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search for the first WebView under v, or null.
     */
    public static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Counts every recorded call whose path ends with pathEnd, so "/user/login" does not match
     * "/user/login/init".
     */
    public static long count(String pathEnd) {
        return GameApiServer.calls().stream().filter(p -> p.endsWith(pathEnd)).count();
    }
}
