/*
 * Checks the text entry paths of a bound play screen. These are a keyboard dialog whose clicks
 * become keyboard sends, and control packets that open and close a text dialog. They also include
 * a hidden EditText whose edits become typed packets, and a dialog opened locally. Each test gets
 * a fresh PadHost with one key, the SDK input sender swapped for a recorder, and both IME switches
 * on. Key clicks are read from the host's Recorder, which prints codes in hex. Packet sends are
 * read from textSends, named by the method that sent them.
 */
package com.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.controller.ui.InputTextCustomDialog;
import com.controller.ui.InputTextPcDialog;
import com.draletro.core.controlstreamer.PacketParserImpl;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.reflect.ReflectInvoker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The TV keyboard, the game's text input on the server's IME show and dismiss, and the text dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1334dp-h750dp-land-mdpi")
public class KeyboardTextTest {
    private MockWebServer server;
    private PadHost host;
    /** The text sends that reach PlayerControl's input sender, by the method that sent them. */
    private List<String> textSends;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // Builds a single key, id 1, and the assertion below waits until the pad shows it before
        // the sender is swapped.
        host = new PadHost(server, PadHost.list(0, PadHost.key(1, 100, "4096", "A", 600, 20, 40)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        // The swapped sender stays in place until release in stop puts the SDK's own sender back.
        textSends = PadHost.recordSender();
        // Both IME switches are turned on before any test opens an input.
        DataCenter3.getInstance().getControl().setEnableNativeIme(true);
        DataCenter3.getInstance().getControl().setEnableSdkIme(true);
    }

    @After
    public void stop() throws Exception {
        PadHost.release();
        server.shutdown();
    }

    /** The TV keyboard sends each key as its Windows key: a letter, a capital with shift, and Enter, which closes it. */
    @Test
    public void tvKeyboardSendsWindowsKeys() throws Exception {
        APPListenerHelper.getInstance().getOnChannelListener().showOrHideTvKeyBoard();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        // Sent is cleared after the keyboard opens, so only the clicks below are compared.
        host.input.sent.clear();
        key(keyboard, "a").performClick();
        // The shift key sends nothing by itself. The capital that follows is wrapped in code 10
        // down and up, while the plain letter is just 41 down and up.
        key(keyboard, "\u21e7").performClick();
        key(keyboard, "A").performClick();
        assertEquals("[key 41 down, key 41 up, key 10 down, key 41 down, key 41 up, key 10 up]", host.input.sent.toString());
        // The confirm key's last send is key code 0xd released, and the click also closes the
        // dialog.
        key(keyboard, "\u786e\u5b9a").performClick();
        assertEquals("key d up", host.input.last());
        assertFalse(keyboard.isShowing());
    }

    /**
     * The server's IME show opens the PC text dialog; its text goes out as one text packet, an empty
     * text sends nothing, and the server's dismiss closes it. For an Android game the hidden input
     * turns typing into insert, delete and enter packets. The local dialog sends its text too.
     */
    @Test
    public void imeShowOpensTheTextInputAndTypedTextIsSent() throws Exception {
        PacketParserImpl parser = new PacketParserImpl();
        // Type 32 with text "name" asks for the text input. The dialog is created on the main
        // looper, so the test idles until it becomes the latest dialog.
        parser.parsePacket(imePacket(32, "name"), imePacket(32, "name").length);
        PadHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InputTextPcDialog, 2000);
        InputTextPcDialog pc = (InputTextPcDialog) ShadowDialog.getLatestDialog();
        assertTrue(pc.isShowing());
        pc.getEditText().setText("hi");
        // Sending from the editor reports exactly one sendEditorText packet and closes the dialog.
        pc.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("[sendEditorText]", textSends.toString());
        assertFalse(pc.isShowing());

        // An empty show still opens a new dialog, but sending empty text adds nothing, so
        // textSends keeps its single entry.
        parser.parsePacket(imePacket(32, ""), imePacket(32, "").length);
        PadHost.idleUntil(() -> ShadowDialog.getLatestDialog() != pc, 2000);
        InputTextPcDialog empty = (InputTextPcDialog) ShadowDialog.getLatestDialog();
        empty.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(1, textSends.size());
        // A further empty show waits until that dialog is showing; type 36 is then expected to
        // close it.
        parser.parsePacket(imePacket(32, ""), imePacket(32, "").length);
        PadHost.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 2000);
        parser.parsePacket(imePacket(36, ""), imePacket(36, "").length);
        PadHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an Android game: the control stream shows the hidden input on the play view
        textSends.clear();
        Object target = ReflectInvoker.getInstance().getInputTarget();
        // The input target's method is called by reflection with an empty text argument, as a
        // control stream would call it.
        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(target, "showAndroidGameInputTextMsg").setParameterTypes(String.class).setArgs(""));
        // find returns the first EditText under the play view in depth-first order.
        EditText hidden = find(host.lpView, EditText.class);
        assertNotNull(hidden);
        // Going from "" to "ab" gives one insert send, and cutting back to "a" gives one delete
        // send. The test waits for both before the editor action, which adds an enter send.
        hidden.setText("ab");
        hidden.setText("a");
        PadHost.idleUntil(() -> textSends.size() == 2, 2000);
        hidden.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("[sendInsertData, sendDeleteData, sendEnterData]", textSends.toString());
        // Dismiss is expected to hide the EditText with GONE rather than remove it.
        ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(target, "dismissAndroidGameInput"));
        assertEquals(View.GONE, hidden.getVisibility());

        textSends.clear();
        // The local dialog is opened directly through the manager and sends its text as
        // sendEditorText, like the PC dialog.
        host.manager().showLocalGameInput();
        InputTextCustomDialog local = (InputTextCustomDialog) ShadowDialog.getLatestDialog();
        local.getEditText().setText("ok");
        local.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("[sendEditorText]", textSends.toString());
    }

    /** A control packet: type 2049, size, packet type (little-endian), version, then the text. */
    private static byte[] imePacket(int type, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // The header is 10 bytes: type 2049 (2 bytes), size (2), packet type (4) and version 1
        // (2). Size counts the bytes after itself, 4 + 2 + body. So "name" gives a 14-byte packet
        // with size 10, and "" gives 10 bytes with size 6.
        ByteBuffer b = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 2049).putShort((short) (6 + body.length)).putInt(type).putShort((short) 1).put(body);
        return b.array();
    }

    private static Button key(Dialog dialog, String label) {
        return find(dialog.getWindow().getDecorView(), label);
    }

    private static Button find(View v, String label) {
        // Matches the whole label text exactly. The walk is depth-first from the root, the first
        // match wins, and it returns null when nothing matches.
        if (v instanceof Button && label.equals(((TextView) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Same walk as the label search but matching by class, with the root itself checked first.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
