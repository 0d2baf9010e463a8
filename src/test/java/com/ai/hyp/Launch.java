package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.controller.gamepad.IGamePadService;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.play.DeviceDecoder;
import com.draletro.play.binding.input.driver.UsbDriverService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.prisazo.huyingpai.core.constant.Constant;
import com.prisazo.hyp.tv.BuildConfig;

import stubs.server.StandIns;

/**
 * Not a test: starts the app under Robolectric, on the stand-ins, and prints what the screen holds (README).
 *   mvn -q test -Dtest=Launch                                   the launcher activity
 *   mvn -q test -Dtest=Launch -Dlaunch=com.ai.hyp.test.TestActivity
 *   mvn -q test -Dtest=Launch -Dsteps="click:同意并启动;wait:4000"
 *   mvn -q test -Dtest=Launch -Dcloud=true                      the cloud build (BuildConfig.isCloud)
 *   mvn -q test -Dtest=Launch -Dprotocol=2                      the play screen's stream protocol (1 RTC, 2 MoonBridge, 3 WebSocket)
 *   mvn -q test -Dtest=Launch -Dnativeime=true                  the play screen takes the game's text input (enableNativeIME, useSDKInputUi)
 *   mvn -q test -Dtest=Launch -Dprepared="setBitRateKbps|3000"  sdk: calls (;-separated) made once prepared, before play starts
 * Steps (separated by ;): click:TEXT, type:ID=TEXT, key:KEYCODE_NAME, pad:KEYCODE_NAME (from a gamepad attached with its own device id), back,
 * home (the user leaves the app: the screen is stopped), return (the user comes back: it is restarted and resumed),
 * touch:X,Y (a tap) or touch:X1,Y1>X2,Y2 (a finger moved), wheel:X,Y (a mouse's wheel turned there), ime:TEXT (the soft keyboard types TEXT into the focused
 * field and presses its action key), edit (the on-screen pad's edit mode, as the app's call opens it), restart (prints
 * the pad's files, leaves the screen and starts it again),
 * wait:MS, page:API|PARAMS, js:METHOD|ARG, server:WHAT, cloud:TYPE|DATA, media:WHAT (see MediaSteps), cache (lists the
 * app's external cache folder) (page: the hall page's call to the app,
 * js: a web page's call of the app's JavaScript interface, see HallPage;
 * server: the cloud-game stand-in's part, see CloudSteps; cloud: a CloudMessage from the other side of the cloud
 * channel, see CloudPeer; a TYPE_response answers the app's last TYPE_request), broadcast:ACTION (a debug broadcast),
 * debug:KEY (prints the SDK's debug_get), hangup:SECONDS (the SDK's resetHangUpTime), trim:LEVEL (the system trims the
 * app's memory, e.g. 20 when its screens are hidden), uploadlog (the SDK's asyncUploadLog, its switch on as a debug tool sets it), sdk:METHOD|ARG,ARG… (calls
 * that method of the play screen's ILightPlay as the app would, see SdkStep). The screen is printed after each
 * step, with the SDK's events, the cloud messages the app sent and its messages to the page since the step before; a
 * finished activity is destroyed, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisazo.hyp.tv.BuildConfig")
public class Launch {
    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
        // set before the app starts, as the cloud build sets it (instrumented, so not final)
        if (Boolean.getBoolean("cloud")) ReflectionHelpers.setStaticField(BuildConfig.class, "isCloud", true);
    }

    @Test
    public void launch() throws Exception {
        AppDriver app = new AppDriver();
        CloudPeer peer = Constant.INSTANCE.getIS_CLOUD() ? CloudPeer.cloudSide() : CloudPeer.clientSide(false);
        int sent = 0;
        String wanted = System.getProperty("launch", "");
        // the play screen's SDK events (status and error codes, prepared) are printed with the screen
        List<String> sdk = new CopyOnWriteArrayList<>();
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> sdk.add("status " + code + " " + msg));
        play.setOnErrorListener((code, msg, extra) -> sdk.add("error " + code + " " + msg));
        java.util.concurrent.atomic.AtomicInteger rendered = new java.util.concurrent.atomic.AtomicInteger();
        play.setOnFrameRenderedListener((index, timeMs) -> rendered.set(index));
        // -Dprotocol: the stream protocol the app would set; the SDK's init (at the screen's start) sets 1, so it is set once prepared
        String protocol = System.getProperty("protocol", "");
        play.setOnPreparedListener(() -> {
            sdk.add("prepared");
            if (!protocol.isEmpty()) play.setStreamProtocol(Integer.parseInt(protocol));
            if (Boolean.getBoolean("nativeime")) {
                play.enableNativeIME(true);
                play.useSDKInputUi(true);
            }
            for (String call : System.getProperty("prepared", "").split(";")) {
                try {
                    if (!call.isEmpty()) sdk.add(SdkStep.run(play, null, call, sdk));
                } catch (Exception e) {
                    sdk.add("sdk " + call + " failed: " + e);
                }
            }
        });
        MediaSteps.listen(play, sdk);
        DeviceDecoder.install();
        // Robolectric makes no service on a bind: the USB driver service is made as the system would make it
        Intent usb = new Intent(RuntimeEnvironment.getApplication(), UsbDriverService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(usb, usb.getComponent(),
                Robolectric.setupService(UsbDriverService.class).onBind(usb));
        if (wanted.isEmpty()) {
            app.launch();
        } else {
            app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), wanted));
        }
        // -Dbroadcast=ACTION: a debug broadcast (e.g. android.lightplay.dump_video_open) sent as the screen starts, by a
        // sender that holds DUMP as adb's shell does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.DUMP);
        if (!System.getProperty("broadcast", "").isEmpty()) RuntimeEnvironment.getApplication().sendBroadcast(new Intent(System.getProperty("broadcast")));
        app.idle(300);
        StringBuilder out = new StringBuilder("\n=== Launch ===\n").append(app.screen());
        drain(sdk, out);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            switch (cmd) {
                case "click": app.click(arg); break;
                case "type": app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "key": app.key(KeyEvent.keyCodeFromString(arg)); break;
                case "pad": app.key(KeyEvent.keyCodeFromString(arg), InputDevice.SOURCE_GAMEPAD); break;
                case "back": app.key(KeyEvent.KEYCODE_BACK); break;
                case "home": app.home(); break;
                case "return": app.comeBack(); break;
                case "touch": app.touch(arg); break;
                case "wheel": app.wheel(arg); break;
                case "ime": app.ime(arg); break;
                case "edit": ((IGamePadService) ReflectInvoker.getInstance().getInputTarget()).startEditHandleMode(); break;
                case "restart": Intent again = app.current.getIntent();
                    try (Stream<Path> files = Files.walk(app.current.getFilesDir().toPath().resolve("gamepad"))) {
                        files.filter(Files::isRegularFile).forEach(f -> out.append("app file: ").append(f.getFileName()).append('\n'));
                    }
                    app.current.finish();
                    app.settle();
                    app.open(again); break;
                case "wait": app.idle(Long.parseLong(arg)); break;
                case "page": HallPage.loaded(app.current);
                    out.append("page reply: ").append(HallPage.call(app.current, arg.split("\\|", 2)[0],
                        arg.contains("|") ? arg.split("\\|", 2)[1] : null)).append('\n'); break;
                case "server": out.append(CloudSteps.run(arg)).append('\n'); break;
                case "media": out.append(MediaSteps.run(play, app.current, arg)).append('\n'); break;
                case "js": out.append("page returned: ").append(HallPage.js(app.current, arg.split("\\|", 2)[0],
                        arg.contains("|") ? arg.split("\\|", 2)[1] : null)).append('\n'); break;
                case "broadcast": RuntimeEnvironment.getApplication().sendBroadcast(new Intent(arg)); break;
                case "debug": out.append("debug_get ").append(arg).append(" = ").append(play.debug_get(arg)).append('\n'); break;
                case "sdk": out.append(SdkStep.run(play, app.current, arg, sdk)).append('\n'); break;
                case "hangup": play.resetHangUpTime(Integer.parseInt(arg)); break;
                case "trim": RuntimeEnvironment.getApplication().onTrimMemory(Integer.parseInt(arg)); break;
                case "uploadlog": PrefsHelper.putString(RuntimeEnvironment.getApplication(), "UPLOAD_FILE_LOGGER", "1");
                    play.asyncUploadLog(RuntimeEnvironment.getApplication(),
                        (total, ok, failed, msg) -> sdk.add("log upload " + ok + "/" + total + " " + msg)); break;
                case "cloud": String type = arg.split("\\|", 2)[0], data = arg.contains("|") ? arg.split("\\|", 2)[1] : "";
                    if (type.endsWith("_response")) peer.answer(type, data); else peer.send(type, "step-" + (++sent), data);
                    out.append("the other side sent: ").append(type).append(' ').append(data).append('\n'); break;
                case "cache": for (java.io.File f : RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles())
                        out.append("cache: ").append(f.getName()).append(' ').append(f.length()).append(" bytes\n"); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            app.idle(300);
            app.settle();
            out.append("--- after ").append(step).append(" ---\n").append(app.screen());
            drain(sdk, out);
            if (rendered.get() > 0) out.append("frames rendered (the app's frame listener): ").append(rendered.get()).append('\n');
            for (ServiceConnection bound : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
                out.append("bound service connection: ").append(bound.getClass().getName()).append('\n');
            if (AppDriver.processEnd != null) out.append("process: ").append(AppDriver.processEnd).append('\n');
            String appSent = peer.newlySent();
            if (!appSent.isEmpty()) out.append("the app sent to the other side:\n").append(appSent);
            if (HallPage.hasWebView(app.current)) {
                out.append("page: ").append(HallPage.webView(app.current).getUrl()).append('\n')
                        .append("last message to the page: ").append(HallPage.lastAppMessage(app.current)).append('\n');
                for (Object message : PageScripts.newMessages(HallPage.webView(app.current)))
                    out.append("the app sent to the page: ").append(message).append('\n');
            }
        }
        System.out.println(out);
    }

    private static void drain(List<String> events, StringBuilder out) {
        for (String event : events) out.append("sdk: ").append(event).append('\n');
        events.clear();
    }
}
