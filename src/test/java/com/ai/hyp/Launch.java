package com.ai.hyp;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * Not a test: starts the app under Robolectric, on the stand-ins, and prints what the screen holds (README).
 *   mvn -q test -Dtest=Launch                                   the launcher activity
 *   mvn -q test -Dtest=Launch -Dlaunch=com.ai.hyp.test.TestActivity
 *   mvn -q test -Dtest=Launch -Dsteps="click:同意并启动;wait:4000"
 * Steps (separated by ;): click:TEXT, type:ID=TEXT, key:KEYCODE_NAME, back, wait:MS, page:API|PARAMS
 * (page: the hall page's call to the app, see HallPage). The screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Test
    public void launch() throws Exception {
        AppDriver app = new AppDriver();
        String wanted = System.getProperty("launch", "");
        if (wanted.isEmpty()) {
            app.launch();
        } else {
            app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), wanted));
        }
        app.idle(300);
        StringBuilder out = new StringBuilder("\n=== Launch ===\n").append(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            switch (cmd) {
                case "click": app.click(arg); break;
                case "type": app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "key": app.key(KeyEvent.keyCodeFromString(arg)); break;
                case "back": app.key(KeyEvent.KEYCODE_BACK); break;
                case "wait": app.idle(Long.parseLong(arg)); break;
                case "page": HallPage.loaded(app.current);
                    out.append("page reply: ").append(HallPage.call(app.current, arg.split("\\|", 2)[0],
                        arg.contains("|") ? arg.split("\\|", 2)[1] : null)).append('\n'); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            app.idle(300);
            out.append("--- after ").append(step).append(" ---\n").append(app.screen());
            if (HallPage.hasWebView(app.current)) {
                out.append("page: ").append(HallPage.webView(app.current).getUrl()).append('\n')
                        .append("last message to the page: ").append(HallPage.lastAppMessage(app.current)).append('\n');
            }
        }
        System.out.println(out);
    }
}
