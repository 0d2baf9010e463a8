package com.draletro.core.controlstreamer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.draletro.core.SDKManager;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.RotationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.cloud.ControlPackets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlStreamerTest {

    /** Server packets reach their handlers: the rotation the rotation manager, clipboard, volume and the input box the app. */
    @Test
    public void serverPacketsReachTheirListeners() {
        Context app = RuntimeEnvironment.getApplication();
        DataCenter3.getInstance().getControl().appContext = app;
        List<String> statuses = new ArrayList<>();
        SDKManager.getInstance().setOnStatusListener((code, arg1, arg2, arg3, msg) -> statuses.add(code + "/" + arg1 + "/" + msg));
        SDKManager.getInstance().enableNativeIME(true);
        // no frame drawn yet (a session before this one may have drawn its first)
        RotationManager.getInstance().stop();
        RotationManager.getInstance().start();

        ControlStreamer.MessageHandler handler = ControlStreamer.getInstance().getMessageHandler();
        handler.handleMessage(ControlPackets.rotate(1), 0);
        handler.handleMessage(ControlPackets.clipboard("云端文本"), 0);
        handler.handleMessage(ControlPackets.volume(42), 0);
        handler.handleMessage(ControlPackets.imeShow("name"), 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Before the first frame the rotation is kept for when rendering starts.
        assertEquals(1, DataCenter3.getInstance().getSession().getCachedRotation());
        RotationManager.getInstance().stop();
        assertEquals(Arrays.asList("2097/0/云端文本", "2099/42/音量回调通知", "2025/0/name"), statuses);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("云端文本", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
