/*
 * Decides the Activity's requested orientation and the rotation degree applied to the video view.
 * Its inputs are stream rotation events from ControlStreamer, keyboard open and close calls, and
 * configuration changes of the bound Activity. start registers the stream listener and binds the
 * current Activity's ComponentCallbacks; stop removes both and resets every flag. Rotations that
 * arrive before setRendered(true) are cached in the session and replayed by handleCachedRotation.
 * Follow-up work goes through scheduleRefresh, a 500 ms main-thread task whose sequence number
 * discards runs that a newer call has superseded.
 */
package com.draletro.core.helper;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.controlstreamer.PlotEnableListener;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.reflect.ReflectInvoker;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayStreamFitType;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.utils.AppExecutors;

import io.welvilio.VRtcContext;

import java.lang.ref.WeakReference;

/**
 * Arbiter for stream/activity/view rotation decisions.
 *
 * Rules:
 *  1. Stream rotation  → determine Activity target orientation
 *  2. Fix_Portrait streams → always PORTRAIT Activity
 *  3. Fix_LandScape streams → always LANDSCAPE Activity
 *  4. Rotate_activity streams → Activity matches stream orientation
 *  5. Keyboard → force Activity rotation during input
 */
public class RotationManager {
    private static RotationManager instance;
    private Context context;

    /**
     * Held weakly so that this process-wide singleton does not keep a destroyed Activity alive. A
     * collected Activity reads as null and is rebound by bindCurrentActivity.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set by start and cleared by stop. While it is false, bindCurrentActivity does nothing, so
     * callbacks are only registered between start and stop.
     */
    private boolean bound = false;

    // 是否已经开始渲染
    private boolean rendered = false;

    // 键盘导致的关闭收起
    private boolean keyboardRotating = false;

    /** 序列号：递增后旧的 delayed task 自动失效，避免过期覆盖 */
    private int rotateSeq = 0;

    /** Activity 方向跟踪（初始未知） */
    private int activityOrientation = 0;

    /** 上次 configuration 的屏幕尺寸 */
    private int activityWidthDp = 0;
    /**
     * Together with activityWidthDp and activityOrientation, this forms the baseline that
     * handleConfigChange compares against. bindActivity seeds it from the Activity's
     * configuration, and unbindActivity zeroes it.
     */
    private int activityHeightDp = 0;

    /** 已触发补偿标记 */
    private boolean compensating = false;

    /**
     * Reads the control at construction, so the control must already exist on the first
     * getInstance call.
     */
    private RotationManager() {
        this.context = DataCenter3.getInstance().getControl().appContext;
    }

    public static synchronized RotationManager getInstance() {
        if (instance == null) {
            instance = new RotationManager();
        }
        return instance;
    }

    /** 绑定 Activity，注册用户旋转监听 */
    private void bindActivity(Activity activity) {
        // Passing null only drops the current binding.
        if (activity == null) {
            unbindActivity();
            return;
        }
        Activity current = activityRef != null ? activityRef.get() : null;
        // The same Activity returns early, so its callbacks and baseline are not reset.
        if (current == activity) return;
        unbindActivity();
        activity.registerComponentCallbacks(componentCallbacks);
        activityRef = new WeakReference<>(activity);
        // Capturing the baseline here means the first onConfigurationChanged only reports real
        // differences from this Activity's starting state.
        Configuration config = activity.getResources().getConfiguration();
        activityOrientation = config.orientation;
        activityWidthDp = config.screenWidthDp;
        activityHeightDp = config.screenHeightDp;
        VIULogger.water(Log.DEBUG, "RotationManager", "bind Activity ComponentCallbacks, ori=" + activityOrientation);
    }

    /** 用户横竖屏切换 / 仅变尺寸 */
    private void handleConfigChange(Configuration newConfig) {
        if (newConfig == null) return;
        // ORIENTATION_UNDEFINED never counts as a change, and a size change only counts when both
        // dimensions are positive. Example: a 411x891 portrait baseline followed by an 891x411
        // landscape config sets both flags, and the log takes the orientation branch.
        boolean orientChanged = (newConfig.orientation != Configuration.ORIENTATION_UNDEFINED)
                && (newConfig.orientation != activityOrientation);
        boolean sizeChanged = newConfig.screenWidthDp > 0 && newConfig.screenHeightDp > 0
                && (newConfig.screenWidthDp != activityWidthDp || newConfig.screenHeightDp != activityHeightDp);
        if (!orientChanged && !sizeChanged) return;

        String reason;
        if (orientChanged) {
            activityOrientation = newConfig.orientation;
            reason = "Activity orientation -> "
                    + (activityOrientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT");
        } else {
            reason = "Activity screen size -> " + newConfig.screenWidthDp + "x" + newConfig.screenHeightDp;
        }
        VIULogger.water(VIULogger.WATER, "RotationManager", reason);
        // Width and height are updated on both paths, so the next comparison uses the latest size.
        activityWidthDp = newConfig.screenWidthDp;
        activityHeightDp = newConfig.screenHeightDp;
        // 配置变化后同步当前 Activity
        Activity act = LPViewManager.getInstance().getActivity();
        // Lets the control update its orientation from the Activity before the degree refreshes
        // below read it.
        if (act != null) {
            DataCenter3.getInstance().getControl().updateOrientation(act);
        }
        // 横竖切换：视图旋转角度立即对齐，不等 500ms 防抖。
        if (orientChanged) {
            // Runs once on the calling thread, then again as a task posted to the main thread with
            // no delay, which also refreshes the notch gravity.
            refreshVideoRotation();

            // 在主线程再处理一次，顺带处理刘海屏幕偏移问题。
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    refreshVideoRotation();
                    OrientationHelper.refreshGravity();
                }
            }, 0);
        }
        // 填充/修复模式由 scheduleRefresh 兜底（500ms 防抖后再 refresh 一次）
        scheduleRefresh();
    }

    /** 判断是否需要旋转 Activity */
    private boolean shouldRotateActivity(PlayOrientation streamOri, boolean oriChanged) {
        // Only Rotate_activity lets the Activity follow the stream; the Fix modes are handled by
        // alignFitOrientation instead.
        if (DataCenter3.getInstance().getControl().getStreamFitType() != PlayStreamFitType.Rotate_activity) {
            if (oriChanged) {
                VIULogger.water(VIULogger.WATER, "RotationManager", "prohibit rotate,streamFitType is " + DataCenter3.getInstance().getControl().getStreamFitType().name());
            }
            return false;
        }
        // SDK-side rotation applies when the control forces it or when the cloud-config address
        // bean asks for it.
        boolean isCloudGaming = DataCenter3.getInstance().getControl().isSdkRotateForced() ||
                (CloudConfigCenter.getInstance().findAddressBean() != null && CloudConfigCenter.getInstance().findAddressBean().isNeedSdkRotate());
        if (!isCloudGaming) {
            if (oriChanged) {
                VIULogger.water(VIULogger.WATER, "RotationManager", "sdk no need to handle rotate");
            }
            // Even when the Activity is not rotated, a stream change, or a stream orientation that
            // differs from the actual Activity, schedules a refresh so the view degree is
            // recomputed.
            if (oriChanged || streamOri != currentOrientation()) {
                // Activity 不需要转，刷新视图
                scheduleRefresh();
            }
            return false;
        }
        return true;
    }

    /**
     * Registered on the bound Activity; only configuration changes are acted on.
     */
    private final ComponentCallbacks componentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            handleConfigChange(newConfig);
        }

        @Override
        public void onLowMemory() { }
    };

    /**
     * Added to ControlStreamer in start and removed in stop.
     */
    private PlotEnableListener streamListener = new PlotEnableListener() {

        @Override
        public void onRotate(int degree) {
            VIULogger.water(VIULogger.WATER, "RotationManager", "Rotate: " + degree + ", bRendered: " + rendered);
            // Before the first frame, rotations are only stored; handleCachedRotation replays the
            // stored degree later.
            if (!rendered) {
                // 记录旋转角度，等待画面渲染完成后统一处理
                DataCenter3.getInstance().getSession().setCachedRotation(degree);
            } else {
                onStreamRotate(degree);
            }
        }
    };


    /**
     * stream旋转事件
     */
    public void onStreamRotate(int degree) {
        // Keeps the configuration callbacks on whichever Activity LPViewManager currently holds.
        bindCurrentActivity();
        PlayOrientation newOri = null;
        // Degree codes 0 and 2 mean landscape, and 1 and 3 mean portrait; for example, onRotate(3)
        // yields PORTRAIT. Any other code returns with no changes.
        switch (degree) {
            case 0:
            case 2:
                newOri = PlayOrientation.LANDSCAPE;
                break;
            case 1:
            case 3:
                newOri = PlayOrientation.PORTRAIT;
                break;
        }
        if (newOri == null) return;

        StreamData streamData = DataCenter3.getInstance().getStreamData();
        // The report is sent only on an actual change, with 0 for landscape and 1 for portrait.
        boolean oriChanged = (newOri != streamData.orientation);
        if (oriChanged) {
            streamData.setOrientation(newOri);
            AppReporter.getInstance().report(AppReportCode.CODE_STREAM_CHANGE_ROTATE, "Rotation发生改变: " + degree,
                    (newOri == PlayOrientation.LANDSCAPE) ? 0 : 1, 0, "", 0L);
        }
        // Alignment acts only for the Fix modes and rotateIfNeeded only for Rotate_activity, so at
        // most one of them requests an Activity rotation.
        alignFitOrientation();
        rotateIfNeeded(newOri, oriChanged);
        // The view degree is refreshed immediately; the refreshes scheduled above repeat it after
        // 500 ms, once the Activity has settled.
        refreshVideoRotation();
    }

    /**
     * 打开/收起键盘，竖屏流横屏填充模式下临时旋转
     */
    public void onKeyboardToggle(boolean isKeyboardOpened) {
        DataCenter control = DataCenter3.getInstance().getControl();
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        // Missing control or stream data, or gameType 1, means no keyboard handling.
        if (control == null || streamData == null) return;
        if (control.getGameType() == 1) return;
        // In the Fix modes computeDegree uses the fit-forced target orientation, so this is the
        // degree for the keyboard-closed layout. Example: a portrait stream with an orientation
        // type other than 0 under Fix_LandScape gives 270, which is restored on close.
        int currentDegree = computeDegree();
        //当前是竖屏流，填充模式是横屏填充
        if (streamData.orientation == PlayOrientation.PORTRAIT && (control.getStreamFitType() == PlayStreamFitType.Fix_LandScape)) {
            // Orientation type 0 is the single-stream case, which gets 90 while the keyboard is
            // open; a fused stream gets 0.
            boolean isPortraitSingle = streamData.getOrientationType() == 0;
            if (isKeyboardOpened) {
                //打开键盘，临时旋转到竖屏
                keyboardRotating = true;
                rotateActivity(1);
                notifyRotateActivity();
                LPViewManager.getInstance().setPlayerOption(isPortraitSingle ? 90 : 0);
            } else {
                //收起键盘，还原到之前角度
                rotateActivity(0);
                notifyRotateActivity();
                LPViewManager.getInstance().setPlayerOption(currentDegree);
                keyboardRotating = false;
            }
        }

        //当前是横屏流，填充模式是竖屏填充
        if (streamData.orientation == PlayOrientation.LANDSCAPE && (control.getStreamFitType() == PlayStreamFitType.Fix_Portrait)) {
            if (isKeyboardOpened) {
                //打开键盘，临时旋转到横屏
                keyboardRotating = true;
                rotateActivity(0);
                notifyRotateActivity();
                // A landscape Activity shows the landscape stream unrotated, so the degree is 0.
                LPViewManager.getInstance().setPlayerOption(0);
            } else {
                //收起键盘，还原到之前角度
                rotateActivity(1);
                notifyRotateActivity();
                LPViewManager.getInstance().setPlayerOption(currentDegree);
                keyboardRotating = false;
            }

        }

        // 收起键盘时流方向或填充模式已变化，按当前流方向重新对齐
        if (!isKeyboardOpened && keyboardRotating) {
            keyboardRotating = false;
            onStreamRotate(streamData.orientation == PlayOrientation.PORTRAIT ? 1 : 0);
        }
    }

    /**
     * 对齐填充，当前旋转角度不符合，最新的填充模式，做出一次旋转操作
     * @return true: 需要旋转 false: 无需旋转，或者可以忽略
     */
    public boolean alignFitOrientation() {
        // During a keyboard rotation the Activity is held opposite the fit orientation, so
        // alignment is suspended.
        if(keyboardRotating) {
            return false;
        }
        DataCenter control = DataCenter3.getInstance().getControl();
        if(control == null) {
            return false;
        }
        PlayStreamFitType fit = control.getStreamFitType();
        // Reads the Activity's actual orientation rather than targetOrientation, because in the
        // Fix modes targetOrientation always equals the fit's orientation.
        PlayOrientation orientation = currentOrientation();
        // Example: Fix_Portrait while the Activity is landscape rotates to PORTRAIT (1), notifies
        // the host, schedules a refresh and returns true.
        if(fit == PlayStreamFitType.Fix_Portrait && orientation != PlayOrientation.PORTRAIT) {
            VIULogger.water(VIULogger.WATER, "RotationManager", "align Fit_Portrait, force Activity PORTRAIT");
            rotateActivity(1);
        } else if(fit == PlayStreamFitType.Fix_LandScape && orientation != PlayOrientation.LANDSCAPE) {
            VIULogger.water(VIULogger.WATER, "RotationManager", "align Fix_LandScape, force Activity LANDSCAPE");
            rotateActivity(0);
        } else {
            return false;
        }
        notifyRotateActivity();
        scheduleRefresh();
        return true;
    }

    /**
     * 处理渲染完成后的缓存旋转角度
     * 回调角度值逻辑： 0，1，2，3
     */
    public void handleCachedRotation() {
        // -1 means nothing is cached. In that case the current stream orientation is replayed as 1
        // or 0, so alignment and the view degree still run once rendering starts.
        int cachedDegree = DataCenter3.getInstance().getSession().getCachedRotation();
        if (cachedDegree != -1) {
            VIULogger.water(VIULogger.WATER, "RotationManager", "handle cache value,start rotate ");
            onStreamRotate(cachedDegree);
            // Cleared after the replay so a later call does not apply the same degree again.
            DataCenter3.getInstance().getSession().setCachedRotation(-1);
        }else {
            onStreamRotate(DataCenter3.getInstance().getStreamData().orientation ==
                    PlayOrientation.PORTRAIT ? 1 : 0);
        }

    }

    /**
     * 决策：是否旋转 Activity 以匹配流方向
     * @return true 表示执行了 Activity 旋转
     */
    private boolean rotateIfNeeded(PlayOrientation streamOri, boolean oriChanged) {
        if (!shouldRotateActivity(streamOri, oriChanged)) {
            return false;
        }
        PlayOrientation current = currentOrientation();
        // currentOrientation reads the real Activity, so no rotation is requested when it already
        // matches the stream.
        if (streamOri == current) return false;

        // streamOri 即 Activity 应转到的目标方向
        rotateActivity(streamOri == PlayOrientation.LANDSCAPE ? 0 : 1);
        notifyRotateActivity();
        scheduleRefresh();
        return true;
    }

    /** 旋转 Activity 方向 */
    public void rotateActivity(int ori) {
        VIULogger.water(VIULogger.WATER, "RotationManager",
                "start rotate activity to " + (ori == 0 ? "LANDSCAPE" : "PORTRAIT"));
        Activity mainActivity = LPViewManager.getInstance().getActivity();
        if (mainActivity != null) {
            // 0 selects sensor landscape, which allows either landscape side; any other value
            // selects fixed portrait.
            mainActivity.setRequestedOrientation(ori == 0 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Without an Activity the request is dropped and only logged.
            VIULogger.water(Log.ERROR, "RotationManager", "activity null exception");
        }
    }

    /** 设置是否已开始渲染 */
    public void setRendered(boolean rendered) {
        // Only gates streamListener; replaying a cached rotation is left to handleCachedRotation.
        this.rendered = rendered;
        VIULogger.water(Log.DEBUG, "RotationManager", "setRendered: " + this.rendered);
    }

    /** 计算视图旋转角度 */
    public int computeDegree() {
        DataCenter control = DataCenter3.getInstance().getControl();
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        if (control == null || streamData == null) return 0;
        // gameType 1 never rotates.
        int gameType = control.getGameType();
        if(gameType == 1) {
            VIULogger.water(Log.DEBUG, "RotationManager", "The gameType is TYPE_PC_WIN_GAME, and there is no need for rotation.");
            return 0;
        }
        // For a single stream (orientation type 0), a PORTRAIT target gives 90 and a LANDSCAPE
        // target gives 0. The exception is a scheduled Rotate_activity refresh (compensating) with
        // a portrait stream, which still gives 90.
        boolean orientTypeSingle = 0 == streamData.getOrientationType();
        boolean streamIsPortrait = streamData.orientation == PlayOrientation.PORTRAIT;
        PlayOrientation currentActivity = targetOrientation();
        PlayStreamFitType streamFitType = control.getStreamFitType();
        if (orientTypeSingle) {
            if (currentActivity == PlayOrientation.PORTRAIT) {
                return 90;
            }
            // 竖屏单流：稳定态看 currentActivity；过渡态（保持 LANDSCAPE 不动）
            // 时 currentActivity 滞后，真实视觉仍 PORTRAIT。
            if (compensating && streamFitType == PlayStreamFitType.Rotate_activity && streamIsPortrait) {
                VIULogger.water(VIULogger.WATER, "RotationManager",
                        "Activity stay LANDSCAPE, compensate degree=90");
                return 90;
            }
            return 0;
        }
        // 融合模式：由 control 的填充模式决定
        if(streamFitType == PlayStreamFitType.Fix_LandScape && streamIsPortrait && currentActivity == PlayOrientation.LANDSCAPE) {
            // 竖流/融合/横屏填充:满足条件进行旋转
            return 270;
        }
        // For fused streams in the Fix modes, targetOrientation already equals the fit's
        // orientation. So Fix_LandScape with a portrait stream gives 270, and Fix_Portrait with a
        // landscape stream gives 90. Rotate_activity, or a stream that already matches, gives 0.
        if(streamFitType == PlayStreamFitType.Fix_Portrait && !streamIsPortrait && currentActivity == PlayOrientation.PORTRAIT) {
            // :横流/融合/竖屏填充: 满足条件进行旋转
            return 90;
        }
        return 0;
    }

    public boolean isKeyboardRotating() {
        return keyboardRotating;
    }

    public boolean needsRotation() {
        return computeDegree() != 0;
    }

    public boolean isRendered() {
        return rendered;
    }

    /**
     * 判断是否跳过 rotate 相关逻辑：PC 游戏、竖屏单流或横屏流。
     */
    public boolean isRotationExempt() {
        DataCenter control = DataCenter3.getInstance().getControl();
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        // Missing data returns false, so the rotate logic is not skipped when the state is
        // unknown.
        if (control == null || streamData == null) return false;
        if (control.getGameType() == 1) return true;
        boolean portraitSingleStream = streamData.getOrientationType() == 0;
        boolean streamIsLandScape = streamData.orientation == PlayOrientation.LANDSCAPE;
        return portraitSingleStream || streamIsLandScape;
    }
    /**
     * 通知用户执行旋转操作，通过反射回调 rotateActivity 方法
     */
    public void notifyRotateActivity() {
        // Calls rotateActivity with no arguments on the object registered with ReflectInvoker;
        // with no target, nothing happens.
        Object reflectObject = ReflectInvoker.getInstance().getTarget();
        if (reflectObject != null) {
            ReflectInvoker.getInstance().invoke(new ReflectInvoker.MethodCall(reflectObject, "rotateActivity"));
        }
    }

    /**
     * 刷新视图旋转角度。
     *
     * <p>键盘临时旋转期间跳过；角度与当前一致时不重复设置。</p>
     */
    public void refreshVideoRotation() {
        if (keyboardRotating) {
            VIULogger.water(Log.DEBUG, "RotationManager", "refreshVideoRotation skip, keyboard rotate");
            return;
        }
        bindCurrentActivity();
        int degree = computeDegree();
        // Skips when VRtcContext already reports this degree. The immediate, posted and delayed
        // refreshes therefore apply a given degree only once.
        if (degree == VRtcContext.getRotateDegree()) {
            return;
        }
        VIULogger.water(VIULogger.WATER, "RotationManager", "refreshVideoRotation degree=" + degree);
        LPViewManager.getInstance().setPlayerOption(degree);
    }

    /** 停止，清理资源 */
    public void stop() {
        // Cleared first so that nothing rebinds an Activity during teardown.
        bound = false;
        ControlStreamer.getInstance().removeListener(streamListener);
        unbindActivity();
        rendered = false;
        keyboardRotating = false;
        // Dropping the cached rotation keeps a later start from replaying a stale degree.
        DataCenter3.getInstance().getSession().setCachedRotation(-1);
        compensating = false;
        // Bumping the sequence invalidates any scheduleRefresh task still pending.
        rotateSeq++;
    }

    /** 启动，绑定监听 */
    public void start() {
        // Must be true before bindCurrentActivity, which returns early otherwise.
        bound = true;
        ControlStreamer.getInstance().addListener(streamListener);
        bindCurrentActivity();
    }

    /** 探测当前 Activity 并绑定 ComponentCallbacks */
    private void bindCurrentActivity() {
        if (!bound) return;
        Activity current = LPViewManager.getInstance().getActivity();
        // This local bound is the Activity held by activityRef, not the field flag.
        Activity bound = activityRef != null ? activityRef.get() : null;
        if (current == bound) return;
        bindActivity(current);
    }

    /** 解绑 Activity */
    private void unbindActivity() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            try {
                // Unregister failures are logged and ignored, so the reference and baseline below
                // are still reset.
                activity.unregisterComponentCallbacks(componentCallbacks);
            } catch (Exception e) {
                VIULogger.water(Log.DEBUG, "RotationManager", "unbind ComponentCallbacks: " + e.getMessage());
            }
        }
        activityRef = null;
        // A zeroed baseline makes the next bindActivity read it afresh.
        activityOrientation = 0;
        activityWidthDp = 0;
        activityHeightDp = 0;
    }

    /** 读取实际 Activity 方向，无 Activity 时回退到配置中的方向。 */
    private PlayOrientation currentOrientation() {
        Activity activity = LPViewManager.getInstance().getActivity();
        if (activity != null) {
            // Any configuration that is not landscape, including undefined, counts as PORTRAIT.
            return activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE
                    ? PlayOrientation.LANDSCAPE : PlayOrientation.PORTRAIT;
        }
        DataCenter ctrl = DataCenter3.getInstance().getControl();
        return ctrl != null ? ctrl.orientation : PlayOrientation.PORTRAIT;
    }

    /** 目标方向：Fix 模式用 fit 强制；其余 mode 跟当前 Activity。 */
    private PlayOrientation targetOrientation() {
        DataCenter ctrl = DataCenter3.getInstance().getControl();
        if (ctrl != null) {
            PlayStreamFitType fit = ctrl.getStreamFitType();
            if (fit == PlayStreamFitType.Fix_Portrait) return PlayOrientation.PORTRAIT;
            if (fit == PlayStreamFitType.Fix_LandScape) return PlayOrientation.LANDSCAPE;
        }
        return currentOrientation();
    }

    /**
     * 统一调度刷新：一次 post，防抖 500ms。
     */
    private void scheduleRefresh() {
        // Example: two calls 100 ms apart take seq 7 and 8. When the first task runs, rotateSeq is
        // already 8, so only the second task does the work.
        final int seq = ++rotateSeq;
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (seq != rotateSeq) return;
                Activity act = LPViewManager.getInstance().getActivity();
                if (act != null) {
                    DataCenter3.getInstance().getControl().updateOrientation(act);
                }
                DataCenter ctrl = DataCenter3.getInstance().getControl();
                if (ctrl != null && ctrl.getStreamFitType() == PlayStreamFitType.Rotate_activity) {
                    // 过渡态角度补偿：让 computeDegree 在这次刷新中可多返 90°。
                    // compensating 用 finally 清，防 refreshVideoRotation 抛异常后永久卡住。
                    compensating = true;
                    try {
                        refreshVideoRotation();
                    } finally {
                        compensating = false;
                    }
                }
                // The gravity refresh runs for every fit type after the degree has settled.
                OrientationHelper.refreshGravity();
            }
        }, 500);
    }
}
