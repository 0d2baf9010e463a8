/*
 * Holds the app's callbacks and fans SDK events out to them. Multi-listener events use
 * copy-on-write lists that skip null and duplicate entries, so dispatch can iterate while
 * listeners are being added. Single-slot callbacks (stream data, audio, file transfer, generic
 * motion, channel) are plain fields that a later set replaces. Main-thread events go through
 * onMain, which runs inline on the main looper and posts otherwise. The frame, game-data, input,
 * permission, backend-forward and file-transfer dispatchers call their listeners synchronously on
 * the caller's thread.
 */
package com.draletro.core.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;

import com.draletro.play.api.ActionType;
import com.draletro.play.api.FileTransferAction;
import com.draletro.play.api.OnAudioDataListener;
import com.draletro.play.api.OnBEForwardListener;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnChannelListener;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnFrameInfoListener;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.OnGamePadDataListener;
import com.draletro.play.api.OnInputControllerListener;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayNetStatusListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.OnPlayStreamParamsListener;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnVibrateDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry of the app's listeners. Status, net status, stutter, prepared, params, stats, pad and vibration events are
 * delivered on the main thread; frame, game-data and input callbacks on the caller's thread.
 */
public class APPListenerHelper {
    private static volatile APPListenerHelper instance;
    /**
     * Bound to the main looper at construction, so onMain can post from any thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write: each dispatch loop iterates a snapshot, so a listener added during delivery
     * misses only the current event.
     */
    private final List<OnPlayStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayStatusExListener> statusExListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayNetStatusListener> netStatusListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayPreparedListener> preparedListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayReleasedListener> releasedListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayStreamParamsListener> paramsListeners = new CopyOnWriteArrayList<>();
    private final List<OnFrameRenderedListener> frameListeners = new CopyOnWriteArrayList<>();
    private final List<OnCloudTaskListener> cloudTaskListeners = new CopyOnWriteArrayList<>();
    private final List<OnVibrateDataListener> vibrateListeners = new CopyOnWriteArrayList<>();
    private final List<OnFrameInfoListener> frameInfoListeners = new CopyOnWriteArrayList<>();
    private final List<OnCatonListener> catonListeners = new CopyOnWriteArrayList<>();
    private final List<OnGamePadDataListener> gamePadListeners = new CopyOnWriteArrayList<>();
    private final List<OnStatsReportListener> statsListeners = new CopyOnWriteArrayList<>();
    private final List<OnGameDataListener> gameDataListeners = new CopyOnWriteArrayList<>();
    private final List<OnInputControllerListener> inputListeners = new CopyOnWriteArrayList<>();
    private final List<OnPermissionListener> permissionListeners = new CopyOnWriteArrayList<>();
    private final List<OnBEForwardListener> beForwardListeners = new CopyOnWriteArrayList<>();
    /**
     * Single-slot callbacks: setting one replaces the previous callback, and null clears it.
     */
    private OnPlayStreamDataListener streamDataListener;
    private OnAudioDataListener audioDataListener;
    private FileTransferAction fileTransferAction;
    private View.OnGenericMotionListener genericMotionListener;
    private OnChannelListener channelListener;

    public static APPListenerHelper getInstance() {
        if (instance == null) {
            synchronized (APPListenerHelper.class) {
                if (instance == null) {
                    instance = new APPListenerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared registry, and the next getInstance builds an empty one, so listeners
     * registered earlier must be added again. Runnables the old instance already posted still
     * deliver to its own lists.
     */
    public static void releaseInstance() {
        synchronized (APPListenerHelper.class) {
            instance = null;
        }
    }

    private static <T> void add(List<T> list, T listener) {
        // contains uses equals, so the same listener added twice is delivered once; null is
        // ignored.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    private void onMain(Runnable r) {
        // On the main thread, delivery completes before dispatch returns. From another thread the
        // event is queued and dispatch returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    public void addOnPlayStatusListener(OnPlayStatusListener l) { add(statusListeners, l); }
    public void addOnPlayStatusExListener(OnPlayStatusExListener l) { add(statusExListeners, l); }
    public void addOnPlayErrorListener(OnPlayErrorListener l) { add(errorListeners, l); }
    public void addOnPlayNetStatusListener(OnPlayNetStatusListener l) { add(netStatusListeners, l); }
    public void addOnPlayPreparedListener(OnPlayPreparedListener l) { add(preparedListeners, l); }
    public void addOnPlayReleasedListener(OnPlayReleasedListener l) { add(releasedListeners, l); }
    public void addOnPlayStreamParamsListener(OnPlayStreamParamsListener l) { add(paramsListeners, l); }
    public void addOnFrameRenderedListener(OnFrameRenderedListener l) { add(frameListeners, l); }
    public void addOnCloudTaskListener(OnCloudTaskListener l) { add(cloudTaskListeners, l); }
    public void addOnVibrateListener(OnVibrateDataListener l) { add(vibrateListeners, l); }
    public void addOnOnFrameInfoListener(OnFrameInfoListener l) { add(frameInfoListeners, l); }
    public void addOnOnCatonListener(OnCatonListener l) { add(catonListeners, l); }
    public void addOnGamePadDataListener(OnGamePadDataListener l) { add(gamePadListeners, l); }
    public void addOnStatsReportListener(OnStatsReportListener l) { add(statsListeners, l); }
    public void addOnGameDataListener(OnGameDataListener l) { add(gameDataListeners, l); }
    public void addOnInputControllerListener(OnInputControllerListener l) { add(inputListeners, l); }
    public void addOnPermissionListener(OnPermissionListener l) { add(permissionListeners, l); }
    public void addOnBEForwardListener(OnBEForwardListener l) { add(beForwardListeners, l); }

    public void setOnStreamDataListener(OnPlayStreamDataListener l) { streamDataListener = l; }
    public OnPlayStreamDataListener getStreamDataListener() { return streamDataListener; }
    public void setOnAudioDataListener(OnAudioDataListener l) { audioDataListener = l; }
    public OnAudioDataListener getOnAudioDataListener() { return audioDataListener; }
    public void setFileTransferAction(FileTransferAction action) { fileTransferAction = action; }
    public void setOnGenericMotionListener(View.OnGenericMotionListener l) { genericMotionListener = l; }
    public View.OnGenericMotionListener getOnGenericMotionListener() { return genericMotionListener; }
    public void setOnChannelListener(OnChannelListener l) { channelListener = l; }
    public OnChannelListener getOnChannelListener() { return channelListener; }
    /**
     * These return the live lists, not copies, so changes made through them affect delivery.
     */
    public List<OnCloudTaskListener> getCloudTaskListeners() { return cloudTaskListeners; }
    public List<OnPlayErrorListener> getErrorListeners() { return errorListeners; }
    public List<OnPlayReleasedListener> getReleasedListeners() { return releasedListeners; }

    public void dispatchOnPlayStatusListener(final int code, final int arg1, final int arg2, final int arg3, final String msg) {
        onMain(() -> {
            for (OnPlayStatusListener l : statusListeners) l.onPlayStatus(code, arg1, arg2, arg3, msg);
            // The JSON for the extended listeners is built only when at least one is registered.
            if (statusExListeners.isEmpty()) return;
            String json;
            try {
                // For code 3, args 1, 2, 0 and msg "ok", the extended listeners get code 3 with
                // {"arg1":1,"arg2":2,"arg3":0,"msg":"ok"}. A null msg leaves the key out, since
                // JSONObject.put with a null value removes the mapping.
                json = new JSONObject().put("arg1", arg1).put("arg2", arg2).put("arg3", arg3).put("msg", msg).toString();
            } catch (JSONException e) {
                // A JSON failure skips only the extended listeners; the plain ones have already
                // been called.
                return;
            }
            for (OnPlayStatusExListener l : statusExListeners) l.onPlayStatusEx(code, json);
        });
    }

    /** The session's round trip (ms) and loss rate (%). */
    public void dispatchOnPlayNetStatusListener(final int rttMs, final int lossRate) {
        onMain(() -> {
            for (OnPlayNetStatusListener l : netStatusListeners) l.onNetStatus(rttMs, lossRate);
        });
    }

    /** Stutters seen in the rendered frames: how many and the time they took. */
    public void dispatchOnCatonListener(final int frames, final long durationMs) {
        onMain(() -> {
            for (OnCatonListener l : catonListeners) l.onCaton(frames, durationMs);
        });
    }

    public void dispatchOnPlayErrorListener(final int code, final String msg, final String extra) {
        onMain(() -> {
            for (OnPlayErrorListener l : errorListeners) l.onPlayError(code, msg, extra);
        });
    }

    public void dispatchOnPlayPreparedListener() {
        onMain(() -> {
            for (OnPlayPreparedListener l : preparedListeners) l.onPrepared();
        });
    }

    public void dispatchOnPlayStreamParamsListener(final String params) {
        onMain(() -> {
            for (OnPlayStreamParamsListener l : paramsListeners) l.onStreamParams(params);
        });
    }

    public void dispatchStatsReport(final String stats) {
        onMain(() -> {
            for (OnStatsReportListener l : statsListeners) l.onStatsReport(stats);
        });
    }

    public void dispatchOnGamePadDataListener(final String data) {
        onMain(() -> {
            for (OnGamePadDataListener l : gamePadListeners) l.onGamePadData(data);
        });
    }

    public void dispatchOnVibrateDataListener(final String data) {
        onMain(() -> {
            for (OnVibrateDataListener l : vibrateListeners) l.onVibrateData(data);
        });
    }

    /** A transparent message from the backend goes to the message channel (OnBEForwardListener). */
    public void dispatchBEForwardMessage(final String message) {
        // Runs on the caller's thread, unlike the status dispatchers, so listeners here cannot
        // assume the main thread.
        for (OnBEForwardListener l : beForwardListeners) l.onBEForward(message);
    }

    public void dispatchFrameRendered(int index, long timeMs) {
        // Runs synchronously for each frame reported, so a slow listener holds up the calling
        // thread.
        for (OnFrameRenderedListener l : frameListeners) l.onFrameRendered(index, timeMs);
    }

    public void dispatchGameDataListener(byte[] data) {
        // The same array reference goes to every listener, so one listener's changes to it are
        // seen by the next.
        for (OnGameDataListener l : gameDataListeners) l.onGameData(data);
    }

    /** True when a listener consumed the event. */
    public boolean dispatchOnInputControllerListener(View view, int type, InputEvent event) {
        boolean consumed = false;
        // |= does not short-circuit, so every listener sees the event even after one has consumed
        // it; the result is true if any did.
        for (OnInputControllerListener l : inputListeners) consumed |= l.onInputEvent(view, type, event);
        return consumed;
    }

    /** The SDK needs these permissions; the app asks for them and hands the answer back. */
    public void dispatchOnPermissionListener(String[] permissions, int requestCode) {
        for (OnPermissionListener l : permissionListeners) l.onPermission(permissions, requestCode);
    }

    /** True when the app's FileTransferAction took over this step. */
    public boolean dispatchFileTransferAction(ActionType type, Object data) {
        FileTransferAction action = fileTransferAction;
        // Reading the field once means a concurrent set to null cannot fall between the check and
        // the call. With no action set, the step is not taken over and the result is false.
        return action != null && action.onAction(type, data);
    }
}
