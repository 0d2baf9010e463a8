/*
 * Turns Android touch events on the play view into touch packets and sends them through
 * PlayerControl's input sender. It also offers static helpers that map raw view coordinates to the
 * 0–1 range, swapping and flipping the axes when screen and game orientation differ. onTouchEvent
 * first checks the touchable flag and the shielded areas from the session's gamepad config, then
 * builds one packet for each supported masked action. The first finger going down or up also
 * notifies an optional TouchCallback. normalizeX and normalizeY share computeNormalized, which
 * keeps its last inputs and result in static fields that every instance shares.
 */
package com.draletro.play.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamData;
import com.draletro.core.datacenter.StreamSettings;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.input.TouchInputHandler;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.utils.QuickClickCheckUtils2;
import com.draletro.player.PlayerControl;

import java.math.BigDecimal;
import java.util.List;

/**
 * 触屏控制
 */
public class MobileGameTouchDispatcher implements TouchInputHandler {

    /** 触屏被触摸的回调 */
    public interface TouchCallback {
        /** 手指按下 */
        void onTouchDown();

        /** 手指松开 */
        void onTouchUp();
    }

    private static final String TAG = "MobileTouch";

    /** 触控包的动作类型 */
    private static final byte TOUCH_DOWN = 8;
    private static final byte TOUCH_UP = 9;
    private static final byte TOUCH_MOVE = 10;
    /**
     * The action codes 8–11 are written as the first argument of buildTouchPacket, one for each
     * kind of touch action.
     */
    private static final byte TOUCH_CANCEL = 11;

    /** 日志工具方法 */
    private static void logDebug(String s) {
        Log.d(TAG, s);
    }

    /**
     * Width and height sent in every packet start as the display metrics and are replaced by
     * setViewSize.
     */
    private int viewWidth;

    private int viewHeight;

    private PlayerControl.InputSender controlStreamer;

    /**
     * Settings are captured once in the constructor and read only for the inputLogEnabled flag.
     */
    private StreamSettings dataEntity;

    /**
     * Starts true, so touches are sent until setTouchable(false) is called.
     */
    private boolean touchEnabled = true;

    /**
     * May be null and is checked before each notification.
     */
    private TouchCallback touchCallback;

    public MobileGameTouchDispatcher(Context context) {


        // Seeding the size from the display gives packets a nonzero size before setViewSize is
        // ever called.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        viewHeight = displayMetrics.heightPixels;
        viewWidth = displayMetrics.widthPixels;

        controlStreamer = PlayerControl.getInstance().getInputSender();
        dataEntity = DataCenter3.getInstance().getSettings();
    }

    /**
     * 屏幕与游戏方向的关系：0=一致；1=横屏转竖屏；2=竖屏转横屏。
     */
    private static int getRotationType() {
        // For example, a landscape screen showing a portrait game gives 1, and a portrait screen
        // showing a landscape game gives 2.
        boolean isLandScreen = isActivityLandscape();
        boolean isLandGame = isGameLandscape();
        if (isLandScreen == isLandGame) {
            return 0;
        } else if (isLandScreen) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 最近一次 {@link #computeNormalized(float, float, int, int)} 的输入与结果缓存。
     */
    private static float lastRawX;
    /**
     * These fields are static, so all instances and threads share them. The raw point, the view
     * size, the rotation type and the keyboard state form the key.
     */
    private static float lastRawY;
    private static int lastWidth;
    private static int lastHeight;
    private static float cachedNormX;
    private static float cachedNormY;
    /**
     * Stays false until the first computation, so the very first call always computes and logs.
     */
    private static boolean cacheValid;
    private static boolean lastKeyboard;
    private static int lastRotationType;

    /**
     * 当前手机屏幕是否为横屏
     */
    private static boolean isActivityLandscape() {
        // Prefers the current activity's configuration, then the app context, and treats the
        // screen as landscape when neither is available.
        Context context = LPViewManager.getInstance().getActivity();
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            Context appContext = DataCenter3.getInstance().getControl().appContext;
            if (appContext != null) {
                return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return true;
    }

    /**
     * 当前游戏画面是否为横屏
     */
    private static boolean isGameLandscape() {
        // Missing stream data counts as a landscape game, and any orientation other than LANDSCAPE
        // counts as portrait.
        StreamData streamData = DataCenter3.getInstance().getStreamData();
        if (streamData == null) {
            return true;
        } else {
            if (DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.LANDSCAPE) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isInShieldArea(View v , MotionEvent event){
        GamePadAllEntity gamePadAllEntity = DataCenter3.getInstance().getSession().getGamePadAllEntity();
        // Only checks when the config has an area list and nonzero screen sizes, and returns false
        // otherwise.
        if(gamePadAllEntity != null && gamePadAllEntity.getShielded() != null
                && gamePadAllEntity.getShielded().getArea() != null
                && gamePadAllEntity.getShielded().getScreenSizeHight() != 0
                && gamePadAllEntity.getShielded().getScreenSizeWidth() != 0 ){
            int gameCloudW = gamePadAllEntity.getShielded().getScreenSizeWidth();
            int gameCloudH = gamePadAllEntity.getShielded().getScreenSizeHight();
            int viewSizeW = v.getWidth();
            int viewSizeH = v.getHeight();
            // The ratio is rounded to two decimals. For example, a 1920 cloud width over a 960
            // view width gives 2.00, so a touch at x 100 is checked as 200. A zero-sized view
            // makes the ratio infinite, which the BigDecimal constructor rejects with
            // NumberFormatException.
            float radioX = new BigDecimal((float) gameCloudW / viewSizeW).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
            float radioY = new BigDecimal((float) gameCloudH / viewSizeH).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
            float clickX = event.getX();
            float clickY = event.getY();
            float afterMathX = clickX * radioX;
            float afterMathY = clickY * radioY;
            VIULogger.water(Log.DEBUG,TAG, " clickX:"+clickX+",AfterMathX:"+afterMathX+
                    ",clickY:"+clickY+",AfterMathY:"+afterMathY+",radioX:"+radioX+",radioY:"+radioY);

            List<GamePadAllEntity.ShieldedBean.AreaBean> areas = gamePadAllEntity.getShielded().getArea();
            for (int i = 0; i < areas.size(); i++) {
                // Null entries in the area list are skipped rather than ending the search.
                if (areas.get(i) == null) {
                    continue;
                }
                // The bounds are strict, so a point exactly on an area's edge is not inside it.
                // With left 150 and width 100, a scaled x of 200 is inside, but 150 and 250 are
                // not.
                if (afterMathX < (areas.get(i).getLeft() + areas.get(i).getWidth())
                        && afterMathX > (areas.get(i).getLeft())
                        && afterMathY < (areas.get(i).getTop() + areas.get(i).getHeight())
                        && afterMathY > (areas.get(i).getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 归一化坐标 X（0~1）。屏幕与游戏方向不一致时交换坐标轴：
     * 横屏转竖屏 norm_x = 1 - rawY/H，竖屏转横屏 norm_x = rawY/H，方向一致时 norm_x = rawX/W。
     */
    public static float normalizeX(float rawX, float rawY, int viewWidth, int viewHeight) {
        // Calling normalizeX and then normalizeY with the same arguments makes the second call a
        // cache hit, so the mapping is computed and logged once.
        return computeNormalized(rawX, rawY, viewWidth, viewHeight)[0];
    }

    /**
     * 归一化坐标 Y（见 {@link #normalizeX}）。
     */
    public static float normalizeY(float rawX, float rawY, int viewWidth, int viewHeight) {
        return computeNormalized(rawX, rawY, viewWidth, viewHeight)[1];
    }

    private static float[] computeNormalized(float rawX, float rawY, int viewWidth, int viewHeight) {
        // Both the keyboard state and the rotation type are read on every call because they are
        // part of the cache key.
        boolean isKeyboard = RotationManager.getInstance().isKeyboardRotating(); //是否在软键盘中
        int rotationType = getRotationType();
        // 输入未变时直接返回缓存，避免重复计算与日志。
        if (cacheValid && rawX == lastRawX && rawY == lastRawY
                && viewWidth == lastWidth && viewHeight == lastHeight
                && isKeyboard == lastKeyboard && rotationType == lastRotationType) {
            // Returns a new array each time, so a caller that changes the result cannot corrupt
            // the cached values.
            return new float[]{cachedNormX, cachedNormY};
        }
        String mode;
        float normX;
        float normY;

        // A non-positive size maps to (0,0) instead of dividing by zero, and that result is still
        // cached and logged.
        if (viewWidth <= 0 || viewHeight <= 0) {
            mode = "invalid_size";
            normX = 0f;
            normY = 0f;
        }  else {
            if(isKeyboard) {
                // 软键盘状态下直接按视图尺寸归一化
                normX = rawX / viewWidth;
                normY = rawY / viewHeight;
                mode = "keyboard_identity";
            } else {
                if (rotationType == 1) {
                    // 横屏转竖屏：交换轴 + 翻转
                    normX = (viewHeight - rawY) / viewHeight;
                    normY = rawX / viewWidth;
                    mode = "LAND_TO_PORT";
                } else if (rotationType == 2) {
                    // 竖屏转横屏：交换轴 + 翻转
                    normX = rawY / viewHeight;
                    // With a 1080x2400 view and raw (270,600), normX is 600/2400 = 0.25 and normY
                    // is (1080-270)/1080 = 0.75.
                    normY = (viewWidth - rawX) / viewWidth;
                    mode = "PORT_TO_LAND";
                } else {
                    normX = rawX / viewWidth;
                    normY = rawY / viewHeight;
                    mode = "ALIGNED";
                }
            }
        }

        // The key and result are stored before logging, so a repeat call with the same inputs
        // skips both the math and the log.
        lastRawX = rawX;
        lastRawY = rawY;
        lastWidth = viewWidth;
        lastHeight = viewHeight;
        cachedNormX = normX;
        cachedNormY = normY;
        cacheValid = true;
        lastKeyboard = isKeyboard;
        lastRotationType = rotationType;

        logTouchMapping(rawX, rawY, viewWidth, viewHeight, normX, normY, mode,isKeyboard);
        return new float[]{normX, normY};
    }

    /**
     * 输入日志开启时记录触摸坐标的归一化映射。
     * <p>
     * 关键字段解释：<br>
     * - raw=(x,y) / view=W×H：输入的原始坐标与当前视图尺寸。<br>
     * - norm=(nx,ny)：归一化坐标。<br>
     * - activityLand：当前 Activity 是否横屏。<br>
     * - gameLand：游戏画面是否横屏。<br>
     * - videoLand：RotationManager 的 isRotationExempt 结果。<br>
     * - keyboard：是否处于软键盘旋转状态。<br>
     * - orientType/streamOri/fitType/eglDeg：用于解释旋转决策。<br>
     * - mode：映射方式（keyboard_identity/LAND_TO_PORT/PORT_TO_LAND/ALIGNED/invalid_size）。
     */
    private static void logTouchMapping(float rawX, float rawY, int viewWidth, int viewHeight,
                                        float normX, float normY, String mode, boolean isKeyboard) {
        DataCenter3 dc = DataCenter3.getInstance();
        StreamSettings settings = dc.getSettings();
        // Returning early when logging is off keeps the extra orientation and stream queries below
        // off the normal path.
        if (settings == null || !settings.inputLogEnabled) {
            return;
        }
        boolean activityLand = isActivityLandscape();
        boolean gameLand = isGameLandscape();
        boolean videoLand = RotationManager.getInstance().isRotationExempt();
        // The -1 and "?" placeholders remain when stream data or fit type is absent, or when a
        // lookup throws, and the log line is still written.
        int rotationType = -1;
        String streamOrientation = "?";
        String fitType = "?";
        try {
            if (dc.getStreamData() != null) {
                rotationType = dc.getStreamData().getOrientationType();
                streamOrientation = String.valueOf(dc.getStreamData().orientation);
            }
            if (dc.getControl() != null && dc.getControl().getFitType() != null) {
                fitType = dc.getControl().getFitType().name();
            }
        } catch (Exception ignored) {
        }
        String eglDeg = String.valueOf(RotationManager.getInstance().computeDegree());
        VIULogger.water(Log.DEBUG, TAG,
                "touchMap mode=" + mode
                        + " raw=(" + rawX + "," + rawY + ") view=" + viewWidth + "x" + viewHeight
                        + " -> norm=(" + normX + "," + normY + ")"
                        + " activityLand=" + activityLand
                        + " gameLand=" + gameLand
                        + " videoLand=" + videoLand
                        + " keyboard=" + isKeyboard
                        + " orientType=" + rotationType
                        + " streamOri=" + streamOrientation
                        + " fitType=" + fitType
                        + " eglDeg=" + eglDeg);
    }

    @Override
    public void setViewSize(int width, int height) {
        // Affects only packets sent after this call, because each packet reads the current fields.
        this.viewHeight = height;
        viewWidth = width;
    }

    @Override
    public void setTouchable(boolean touchable) {
        VIULogger.water(Log.DEBUG, TAG, "setTouchable: " + touchable);
        touchEnabled = touchable;
    }

    /**
     * 触摸事件分发：按动作类型构造触控包并发送；点击在屏蔽区域内时不处理。
     */
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        if (dataEntity.inputLogEnabled) {
            logDebug("onTouchEvent: " + event.toString());
        }
        // Runs for every event, before the touchable and shield checks.
        QuickClickCheckUtils2.validateView(v, event);

        // setTouchable(false) turns touch off: the event is not consumed and sends no packet.
        if (!touchEnabled) {
            return false;
        }


        // The shield test uses the first pointer's coordinates for every action, so move, up and
        // cancel events landing in an area are dropped as well.
        if(isInShieldArea(v,event)){
            VIULogger.water(Log.DEBUG, TAG, "click in shield area , return");
            return false;
        }

        int index;
        byte actionType;

        // The masked action strips the pointer index, so secondary fingers match the POINTER_DOWN
        // and POINTER_UP cases.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                actionType = TOUCH_DOWN;
                // Down and up pass the single-touch flag with the first pointer's own coordinates
                // and id.
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType, (byte) 9, event, viewWidth, viewHeight,true, event.getX(), event.getY(),
                        event.getPointerId(0));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                // Only the first finger going down and the last going up notify the callback, and
                // pointer down and pointer up do not.
                if (touchCallback != null)
                    touchCallback.onTouchDown();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                actionType = TOUCH_UP;
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType, (byte) 9, event, viewWidth, viewHeight,true, event.getX(), event.getY(),
                        event.getPointerId(0));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                if (touchCallback != null)
                    touchCallback.onTouchUp();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                actionType = TOUCH_CANCEL;
                // Cancel passes the single-touch flag false with zero coordinates, the same form
                // ACTION_MOVE uses.
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType, (byte) 9, event, viewWidth, viewHeight, false,0f, 0f,
                        event.getPointerId(0));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                actionType = TOUCH_DOWN;
                // getActionIndex picks the finger that changed. For example, a second finger at
                // index 1 with id 3 sends index 1's coordinates with id 3.
                index = event.getActionIndex();
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType, (byte) 9, event, viewWidth, viewHeight,true, event.getX(index), event.getY(index),
                        event.getPointerId(index));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                actionType = TOUCH_UP;
                index = event.getActionIndex();
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType, (byte) 9, event, viewWidth, viewHeight,true, event.getX(index), event.getY(index),
                        event.getPointerId(index));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                actionType = TOUCH_MOVE;
                //MOVE较为特殊，因为MotionEvent不会为变化的指头进行赋值。
                byte[] tpBuffer = ControlPacketBuilder.buildTouchPacket(actionType,(byte) 9, event, viewWidth, viewHeight, false,0f, 0f,
                        event.getPointerId(0));
                PlayerControl.getInstance().getInputSender().sendData(tpBuffer);
                return true;
            }
            // Other actions, such as hover, send nothing and return false so the view does not
            // consume them.
            default: {
                break;
            }
        }

        return false;
    }
}
