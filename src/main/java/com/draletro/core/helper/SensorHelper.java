/*
 * Turns Android sensor events into control input for a remote player. Events arrive on a
 * background thread, the gyroscope's X/Y are remapped to match screen rotation and device form,
 * then the values go to an optional local listener and are sent as control packets. init must run
 * first because it obtains the system services and builds the orientation listener;
 * registerListener then subscribes each sensor type, and the gyroscope case also starts
 * display-change and orientation tracking. Device form is cached and refreshed when the smallest
 * screen width changes, after ten seconds, or when the main display changes.
 */
package com.draletro.core.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.api.OnSensorListener;
import com.draletro.player.PlayerControl;

/**
 * The helper registers itself as the listener for every sensor type, so this one instance receives
 * all events and tells them apart by event.sensor.getType().
 */
public class SensorHelper implements SensorEventListener {


    private Context context;
    private static volatile SensorHelper instance;

    private SensorManager sensorManager;
    private WindowManager windowManager;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    //屏幕默认方向
    private int homeOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * These two codes, 1 and 2, are the only values the orientation listener writes into
     * homeOrientation; isReversed only checks homeOrientation against landscapeOrientation.
     */
    private int landscapeOrientation = 1;
    private int portraitOrientation =  2;
    /**
     * Created lazily by getHandler; sensor events registered with this handler run on its
     * HandlerThread, not on the main thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    //手机角度计算
    private Sensor accelerometer;   // 加速度 Sensor.TYPE_ACCELEROMETER
    private Sensor magneticField;   // 磁场 Sensor.TYPE_MAGNETIC_FIELD
    private Sensor linearAcceleration; //线性加速度 Sensor.TYPE_LINEAR_ACCELERATION
    private Sensor gyroscope; //陀螺仪 Sensor.TYPE_GYROSCOPE
    private OrientationEventListener orientationListener;

    private OnSensorListener sensorListener;

    private boolean gyroEnabled;
    /**
     * The default of 1.0 is restored on gyroscope unregister, and sendGyroDelta treats a scale of
     * 0 as 1.
     */
    private float gyroScale = 1.0f;
    /**
     * Minimum magnitude of a scaled gyro delta before it is sent; zero or negative disables the
     * filter.
     */
    private int gyroThreshold;

    /**
     * Output buffer that handleGyroEvent fills on each gyroscope event, reused so no array is
     * allocated per event.
     */
    private final float[] gyroValues = new float[2];

    /**
     * Cached smallestScreenWidthDp from the last device-form refresh; getDeviceForm compares
     * against it to detect a fold or unfold.
     */
    private int smallestWidthDp = -1;
    // 设备形态：0 手机，1 折叠屏折叠，2 折叠屏展开，3 平板
    private int deviceForm = 0;
    /**
     * The last* fields record what logGyroMap last logged; -1 never equals a real rotation or
     * form, so the first call always logs.
     */
    private int lastRotation = -1;
    private int lastEffectiveRotation = -1;
    private int lastSmallestWidthDp = -1;
    private int lastDeviceForm = -1;
    /**
     * elapsedRealtime of the last device-form refresh, used to expire the cache after 10000 ms.
     */
    private long deviceFormTimestamp;
    /**
     * Sticky flags since init: once both a compact (<600 dp) and a large (>=600 dp) width have
     * been seen, the device is classed as foldable.
     */
    private boolean seenCompactWidth;
    private boolean seenLargeWidth;
    private long lastGyroMapTime;

    private SensorHelper() {
    }


    /**
     * 简单单例
     */
    public static SensorHelper getInstance() {
        if(instance == null) {
            synchronized (SensorHelper.class) {
                if (instance == null) {
                    instance = new SensorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the "SensorHelper" HandlerThread on first use, locking on this instance so only one
     * thread and handler are created.
     */
    private Handler getHandler() {
        if(handler == null) {
            synchronized (SensorHelper.this) {
                if (handler == null) {
                    handlerThread = new HandlerThread("SensorHelper");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }


    /**
     * 设置陀螺仪映射属性
     */
    public void setGyroMapping(boolean enabled, float scale, int threshold) {
        this.gyroEnabled = enabled;
        this.gyroScale = scale;
        this.gyroThreshold = threshold;
    }

    /**
     * 注册陀螺仪 具体参数细节 可以查阅 Sensor元数据
     * @param type 具体类型  Sensor.TYPE_ACCELEROMETER
     */
    public void registerListener(int type, int sampleRate) {
        VIULogger.water(Log.DEBUG,"SensorHelper", "registerListener sensorType: " + type + ", simpleRate: " + sampleRate);

        int samplingPeriodUs = sampleRate > 0 ? sampleRate * 1000 : SensorManager.SENSOR_DELAY_GAME;
        if (sensorManager != null) {
            // Passing the worker handler makes onSensorChanged run on the HandlerThread.
            Handler workerHandler = getHandler();
            switch (type) {
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (workerHandler != null) {
                        sensorManager.registerListener(this, accelerometer, samplingPeriodUs, workerHandler);
                    } else {
                        sensorManager.registerListener(this, accelerometer, samplingPeriodUs);
                    }
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    if(workerHandler != null) {
                        sensorManager.registerListener(this, magneticField, samplingPeriodUs, workerHandler);
                    } else {
                        sensorManager.registerListener(this, magneticField, samplingPeriodUs);
                    }
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if(workerHandler != null) {
                        sensorManager.registerListener(this, gyroscope, samplingPeriodUs, workerHandler);
                    } else {
                        sensorManager.registerListener(this, gyroscope, samplingPeriodUs);
                    }
                    // For the gyroscope, display changes must refresh the device form and
                    // orientation changes must update homeOrientation, since both decide the axis
                    // mapping; the orientation listener only exists after init.
                    reregisterDisplayListener();
                    if(orientationListener != null) {
                        orientationListener.enable();
                    }
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                    if(workerHandler != null) {
                        sensorManager.registerListener(this, linearAcceleration, samplingPeriodUs, workerHandler);
                    } else {
                        sensorManager.registerListener(this, linearAcceleration, samplingPeriodUs);
                    }
                    break;
            }
        }
    }

    /**
     * onSensorChanged copies this field into a local before use, so a concurrent change cannot
     * null it between the check and the call.
     */
    public void setOnSensorListener(OnSensorListener listener) {
        VIULogger.water(Log.DEBUG,"SensorHelper", "setOnSensorListener:" + listener);
        this.sensorListener = listener;
    }

    /**
     * 初始化相关信息
     * @param context
     */
    public void init(Context context) {
        VIULogger.water(Log.DEBUG,"SensorHelper", "init.");
        seenCompactWidth = false;
        seenLargeWidth = false;

        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        refreshDeviceForm(this.context);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // Only the 80–100 and 260–280 degree bands change homeOrientation: 95 sets
        // landscapeOrientation and 270 sets portraitOrientation. Readings near 0 or 180, or
        // between bands such as 45, keep the previous value.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;  //手机平放时，检测不到有效的角度
                }
                //只检测是否有四个角度的改变
                if (rotation > 350 || rotation < 10) {
                    //0度：手机默认竖屏状态（home键在正下方）
                    return;
                } else if (rotation > 80 && rotation < 100) {
                    //90度：手机顺时候横屏（下方home键在右侧）
                    homeOrientation = landscapeOrientation;
                } else if (rotation > 170 && rotation < 190) {
                    //180度：手机反向竖屏（下方home键在上方）
                    return;
                } else if (rotation > 260 && rotation < 280) {
                    //270度：手机逆时针横屏（下方home键在左侧）
                    homeOrientation = portraitOrientation;
                }
            }
        };
    }

    /**
     * 注销指定类型的传感器监听
     */
    public void unregisterSensor(int type) {
        VIULogger.water(Log.DEBUG,"SensorHelper", "unregister sensorType: " + type);
        try {
            if (sensorManager != null) {
                switch (type) {
                    case Sensor.TYPE_ACCELEROMETER:
                        sensorManager.unregisterListener(this, accelerometer);
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        sensorManager.unregisterListener(this, magneticField);
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        sensorManager.unregisterListener(this, gyroscope);
                        unregisterDisplayListener();
                        if (orientationListener != null) {
                            orientationListener.disable();
                        }
                        gyroEnabled = false;
                        gyroScale = 1.0f;
                        gyroThreshold = 0;
                        break;
                    case Sensor.TYPE_LINEAR_ACCELERATION:
                        sensorManager.unregisterListener(this, linearAcceleration);
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes this listener from every sensor at once, then stops display and orientation tracking
     * and resets gyro mapping, as the gyroscope case does.
     */
    public void unregisterAllSensors() {
        VIULogger.water(Log.DEBUG,"SensorHelper", "unregister");
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            unregisterDisplayListener();
            if (orientationListener != null) {
                orientationListener.disable();
            }
            gyroEnabled = false;
            gyroScale = 1.0f;
            gyroThreshold = 0;
        } catch (Exception e) {

        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        DataCenter dataCenter = DataCenter3.getInstance().getControl();
        if(dataCenter == null) return;

        // Reads three axes; all four registered sensor types report at least three values.
        float rawValueX = event.values[0];
        float rawValueY = event.values[1];
        float valueX = rawValueX;
        float valueY = rawValueY;

        // Only the gyroscope is remapped; the other types keep their raw X/Y.
        if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            //映射方式：
            // - 正常组:   raw = mapped
            // - 反转:     mapped = -raw
            // - 折叠屏展开: 按旋转角度映射
            handleGyroEvent(event, dataCenter, gyroValues);
            valueX = gyroValues[0];
            valueY = gyroValues[1];
        }
        OnSensorListener localListener = sensorListener;
        if (localListener != null) {
            localListener.onSensorChanged(event.sensor.getType(),
                    valueX, valueY, event.values[2]);
        }

        // With sensorMode 1 the event ends after the local listener and nothing is sent.
        if (dataCenter.sensorMode == 1) {
            return;
        }
        // Accelerometer and magnetic field fall straight through to the packet; linear
        // acceleration also falls through; gyroscope falls through after an optional delta; any
        // other type returns here.
        int sensorType = event.sensor.getType();
        if (sensorType != Sensor.TYPE_ACCELEROMETER && sensorType != Sensor.TYPE_MAGNETIC_FIELD) {
            if (sensorType != Sensor.TYPE_GYROSCOPE) {
                if (sensorType != Sensor.TYPE_LINEAR_ACCELERATION) {
                    return;
                }
            } else if (gyroEnabled) {
                sendGyroDelta(valueX, valueY);
            }
        }

        // The sensor type constants for these four types are small, so the byte cast keeps them
        // intact. The send flag is the negation of the session's isReliableChannel.
        byte type = (byte) event.sensor.getType();
        byte[] data = ControlPacketBuilder.buildSensorPacket((short) 16,
                type,
                valueX,
                valueY,
                event.values[2]);
        PlayerControl.getInstance().getInputSender().sendPacket(data, !DataCenter3.getInstance().getSession().isReliableChannel());
    }

    /**
     * Unfolded foldables (form 2) use rotation-based mapping. Every other form uses either both
     * axes negated, when isReversed holds, or the raw values. Each path writes its result into out
     * and passes it to the throttled logGyroMap; -1 marks that no effective rotation applies.
     */
    private void handleGyroEvent(SensorEvent event, DataCenter dataCenter, float[] out) {
        float rawX = event.values[0];
        float rawY = event.values[1];
        int form = getDeviceForm(dataCenter.appContext);
        int windowRotation = windowManager.getDefaultDisplay().getRotation();

        if(form == 2) {
            int effectiveRotation = resolveRotation(dataCenter.appContext, form);
            mapGyro(rawX, rawY, effectiveRotation, out);
            logGyroMap(rawX, rawY, event.values[2], out[0], out[1],
                    windowRotation,
                    effectiveRotation, "foldable_unfolded_map", form, dataCenter);
            return;
        }

        float mappedX;
        float mappedY;
        String map;
        if(isReversed(dataCenter)) {
            out[0] = -rawX;
            out[1] = -rawY;
            mappedX = out[0];
            mappedY = out[1];
            map = deviceFormName(form) + "_reversalXY";
        } else {
            out[0] = rawX;
            out[1] = rawY;
            mappedX = out[0];
            mappedY = out[1];
            map = deviceFormName(form) + "_raw";
        }
        logGyroMap(rawX, rawY, event.values[2], mappedX, mappedY,
                windowRotation,
                -1, map, form, dataCenter);
    }

    /**
     * Rotates the X/Y pair by the screen rotation. For example, ROTATION_90 with raw (1, 2) gives
     * (2, -1), and ROTATION_270 gives (-2, 1). Any unrecognised rotation is treated as ROTATION_0.
     */
    private void mapGyro(float rawX, float rawY, int rotation, float[] out) {
        switch(rotation) {
            case Surface.ROTATION_90:
                out[0] = rawY;
                out[1] = -rawX;
                break;
            case Surface.ROTATION_180:
                out[0] = -rawX;
                out[1] = -rawY;
                break;
            case Surface.ROTATION_270:
                out[0] = -rawY;
                out[1] = rawX;
                break;
            case Surface.ROTATION_0:
            default:
                out[0] = rawX;
                out[1] = rawY;
                break;
        }
    }

    /**
     * A null context returns form 0. Otherwise the cached form is reused unless the smallest width
     * changed or the last refresh is over 10000 ms old. For example, an unchanged 411 dp checked 3
     * s after a refresh is served from the cache, but after 11 s it refreshes.
     */
    private int getDeviceForm(Context context) {
        if(context == null) return 0;
        Context appContext = context.getApplicationContext();
        if(appContext != null) context = appContext;

        //判断可折叠 根据窗口宽度变化计算和系统判断是否是可折叠 的组合
        int newSmallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        long now = SystemClock.elapsedRealtime();
        boolean smallestChanged = newSmallestWidthDp != smallestWidthDp;
        boolean expired = false;
        if(!smallestChanged) {
            expired = now - deviceFormTimestamp > 10000L;
        }
        if(smallestChanged || expired) {
            refreshDeviceForm(context);
        }
        return deviceForm;
    }
    /**
     * Classification order: a foldable display reported by DeviceUtils, or both compact and large
     * widths seen, gives 2 at 600 dp or more and 1 below. Otherwise isFoldableDevice returning
     * true gives 3; otherwise 0. For example, seeing 384 dp and later 673 dp sets both flags, so
     * 673 yields 2. On an exception the form falls back to 0 and the timestamp is still set, so
     * the next attempt waits for a width change or ten seconds.
     */
    private void refreshDeviceForm(Context context) {
        if(context == null) {
            deviceForm = 0;
            return;
        }
        //利用系统判断是否是可折叠 设备特征判断
        try {
            Context appContext = context.getApplicationContext();
            if(appContext != null) context = appContext;
            smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            if(smallestWidthDp >= 600) {
                seenLargeWidth = true;
            } else {
                seenCompactWidth = true;
            }
            //判断系统是否是可折叠设备
            boolean _isFoldDisplay = DeviceUtils.hasFoldableDisplay(context);
            // Both flags stay set until the next init, so one fold and unfold keeps the device
            // classed as foldable.
            boolean _isRuntimeFoldable = seenCompactWidth && seenLargeWidth;
            if(_isFoldDisplay || _isRuntimeFoldable) {
                deviceForm = smallestWidthDp >= 600
                        ? 2
                        : 1;
            } else if(isFoldableDevice(context)) {
                deviceForm = 3;
            } else {
                deviceForm = 0;
            }
            deviceFormTimestamp = SystemClock.elapsedRealtime();

            // Diagnostics are logged only when the settings mark the device as a phone.
            if (DataCenter3.getInstance().getSettings().isPhone) {
                VIULogger.water(Log.DEBUG,"SensorHelper", "refreshDeviceFormCache deviceForm=" + deviceFormName(deviceForm)
                        + " isFoldDisplay=" + _isFoldDisplay
                        + " isRuntimeFoldable=" + _isRuntimeFoldable
                        + " seenCompactWidth=" + seenCompactWidth
                        + " seenLargeWidth=" + seenLargeWidth
                        + " smallestWidthDp=" + smallestWidthDp);
            }
        } catch (Exception e) {
            VIULogger.i("SensorHelper", "refreshDeviceFormCache error:" + e);
            deviceForm = 0;
            deviceFormTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A nonzero window rotation is returned as is, as is any rotation when context is null. At
     * ROTATION_0, form 2 is treated as ROTATION_90. Other forms use ROTATION_90 for a portrait
     * configuration and ROTATION_0 otherwise.
     */
    private int resolveRotation(Context context, int form) {
        //优先仍旧使用系统真实的角度进行转换
        int windowRotation = windowManager.getDefaultDisplay().getRotation();
        if(windowRotation != Surface.ROTATION_0 || context == null) return windowRotation;

        if(form == 2) {
            return Surface.ROTATION_90;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? Surface.ROTATION_90
                : Surface.ROTATION_0;
    }

    /**
     * Returns false for devices DeviceUtils reports as having a foldable display and for widths
     * under 600 dp. Otherwise the result depends on the large-screen-layout or large-diagonal
     * check.
     */
    private boolean isFoldableDevice(Context context) {
        if(DeviceUtils.hasFoldableDisplay(context)) return false;
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if(smallestWidthDp < 600) return false;
        return DeviceUtils.isLargeScreenLayout(context) || DeviceUtils.hasLargeDiagonal(context);
    }

    /**
     * One listener is kept for the helper's lifetime, so register and unregister always act on the
     * same object.
     */
    private DisplayManager.DisplayListener getDisplayListener() {
        if(displayListener == null) {
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                }
                @Override
                public void onDisplayChanged(int displayId) {
                    //只有主屏 才需要刷新
                    if(displayId != Display.DEFAULT_DISPLAY) return;
                    // Uses the application context stored by init; refreshDeviceForm sets form 0
                    // if it is still null.
                    refreshDeviceForm(context);
                }
                @Override
                public void onDisplayRemoved(int displayId) {
                }
            };
        }
        return displayListener;
    }

    /**
     * Unregistering first keeps repeated gyroscope registrations from adding the listener twice. A
     * null handler delivers callbacks on the calling thread's looper.
     */
    private void reregisterDisplayListener() {
        if(displayManager == null) return;
        DisplayManager.DisplayListener listener = getDisplayListener();
        displayManager.unregisterDisplayListener(listener);
        displayManager.registerDisplayListener(listener, null);
    }

    private void unregisterDisplayListener() {
        if(displayManager == null || displayListener == null) return;
        displayManager.unregisterDisplayListener(displayListener);
    }

    /**
     * Scales and truncates toward zero into shorts; values beyond the short range wrap after the
     * int conversion. The threshold is tested on the Euclidean length: raw (0.5, 0.3) at scale 20
     * gives (10, 6), length about 11.66, sent with threshold 10 but skipped with 12. The debug log
     * is written whether or not the delta is sent.
     */
    private void sendGyroDelta(float rawX, float rawY) {
        float scale = gyroScale == 0.0f ? 1.0f : gyroScale;
        short deltaX = (short) (rawX * scale);
        short deltaY = (short) (rawY * scale);

        // 综合阈值计算，如果小于阈值则跳过这次陀螺仪发包
        // 阈值小于等于0则不跳过
        if (gyroThreshold <= 0 || Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) > gyroThreshold) {
            PlayerControl.getInstance().getInputSender().sendGyroDelta(deltaX, deltaY);
        }
        if (VIULogger.willProcessWater(Log.DEBUG)) {
            VIULogger.water(Log.DEBUG,"SensorHelper", "TYPE_GYROSCOPE deltaX=" + deltaX + ",deltaY=" + deltaY);
        }
    }

    /**
     * Negates gyro axes in two cases: the window is at ROTATION_270 and gameType is 1, or
     * homeOrientation was last set to landscapeOrientation and gameType is anything but 1.
     */
    private boolean isReversed(DataCenter dataCenter) {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        boolean landscapeUse = (rotation == Surface.ROTATION_270) && dataCenter.getGameType() == 1;
        boolean portraitUse = (homeOrientation == landscapeOrientation) && dataCenter.getGameType() != 1;
        return landscapeUse || portraitUse;
    }

    /**
     * Logs when the rotation, effective rotation, smallest width or form differs from the last
     * logged values, and otherwise at most once per 500 ms. The last* state is updated even when
     * the isPhone check then skips the log.
     */
    private void logGyroMap(float rawX, float rawY, float rawZ, float mappedX, float mappedY,
                            int rotation,
                            int effectiveRotation, String map, int form, DataCenter dataCenter) {
        long now = SystemClock.elapsedRealtime();
        boolean changed = rotation != lastRotation
                || effectiveRotation != lastEffectiveRotation
                || smallestWidthDp != lastSmallestWidthDp
                || form != lastDeviceForm;
        if(!changed && now - lastGyroMapTime < 500L) return;
        lastGyroMapTime = now;
        lastRotation = rotation;
        lastEffectiveRotation = effectiveRotation;
        lastSmallestWidthDp = smallestWidthDp;
        lastDeviceForm = form;

        if (DataCenter3.getInstance().getSettings().isPhone) {
            Configuration configuration = dataCenter.appContext != null
                    ? dataCenter.appContext.getResources().getConfiguration()
                    : null;
            String orientation = configuration == null
                    ? "unknown"
                    : (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            VIULogger.water(Log.DEBUG,"SensorHelper", "gyroMap mode=" + map
                    + " deviceForm=" + deviceFormName(form)
                    + " raw=[" + rawX + "," + rawY + "," + rawZ + "]"
                    + " mapped=[" + mappedX + "," + mappedY + "]"
                    + " rotation=" + rotationName(rotation)
                    + " effectiveRotation=" + (effectiveRotation >= 0 ? rotationName(effectiveRotation) : "na")
                    + " configOrientation=" + orientation
                    + " smallestWidthDp=" + smallestWidthDp
                    + " homeOrientation=" + homeOrientation
                    + " gameType=" + dataCenter.getGameType());
        }
    }

    /**
     * Any unknown form code reads as "phone".
     */
    private String deviceFormName(int form) {
        switch(form) {
            case 1:
                return "foldable_folded";
            case 2:
                return "foldable_unfolded";
            case 3:
                return "pad";
            case 0:
            default:
                return "phone";
        }
    }

    /**
     * Unknown rotation values are printed as their number.
     */
    private String rotationName(int rotation) {
        switch(rotation) {
            case Surface.ROTATION_0:
                return "0";
            case Surface.ROTATION_90:
                return "90";
            case Surface.ROTATION_180:
                return "180";
            case Surface.ROTATION_270:
                return "270";
            default:
                return String.valueOf(rotation);
        }
    }

}
