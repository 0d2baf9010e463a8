/*
 * Holds the shared gamepad layout and display state: the host view-group size, scale factors
 * derived from it against a 667x375 design frame, overlay alpha and size percentage, visibility
 * flags, the context and a package name. Callers set the view-group width and height, then call
 * ensureScaleSize, after which the offset and pixel-to-design methods map screen coordinates into
 * the centred design frame. The virtual-control percentage converts on-screen control sizes and
 * origins back to their size at 100 percent. clear() resets flags and drops the static instance so
 * the next getInstance() starts from initial values.
 */
package com.controller.data;

import android.content.Context;

import com.draletro.core.api.APIFactory;

/**
 * gamepad data center
 */
public class GamePadDataCenter {
    /**
     * Tag passed to every waterLog call in this class.
     */
    private static final String TAG = "GamePadDataCenter";

    /**
     * Percentage bounds applied by clampVirtualControlScale; 100 means a ratio of 1.0, so controls
     * keep their configured size.
     */
    public static final int VIRTUAL_CONTROL_SCALE_MIN = 0;
    public static final int VIRTUAL_CONTROL_SCALE_MAX = 500;
    public static final int VIRTUAL_CONTROL_SCALE_DEFAULT = 100;

    /**
     * Set by getInstance and set back to null by clear(); volatile so other threads see the
     * assignment.
     */
    public static volatile GamePadDataCenter sGamePadDataCenter;
    public boolean showNameDesc;
    /**
     * -1 marks "never set"; getVirtualAlpah then reports 70 instead.
     */
    private int mVirtualAlpah = -1;
    private int mVirtualControlScale = VIRTUAL_CONTROL_SCALE_DEFAULT;
    private int viewGroupWidth;
    private int viewGroupHeight;
    private float scaleHor;
    private float scaleVer;
    private float scaleSize;
    /**
     * Design frame size; view-group width and height are divided by these to get the horizontal
     * and vertical scales.
     */
    public static final int BASE_WIDTH = 667;
    public static final int BASE_HEIGHT = 375;
    private Context mContext;
    private boolean isHideController = true;
    private boolean keyboardShow;
    private boolean isHideBeforeLoadingControl;

    private GamePadDataCenter() {

    }

    /**
     * Builds the instance on the first call, or on the first call after clear(); later calls
     * return the same object.
     */
    public static GamePadDataCenter getInstance() {
        if (sGamePadDataCenter == null) {
            synchronized (GamePadDataCenter.class) {
                sGamePadDataCenter = new GamePadDataCenter();
            }
        }
        return sGamePadDataCenter;
    }

    public boolean isKeyboardShow() {
        return keyboardShow;
    }

    public void setKeyboardShow(boolean keyboardShow) {
        this.keyboardShow = keyboardShow;
    }

    public float getScaleSize() {
        return scaleSize;
    }

    /**
     * Takes the smaller axis scale so the whole design frame fits both ways. It must run after
     * both view-group setters, because they do not update scaleSize themselves. Example: width
     * 1334 gives scaleHor 2.0, height 900 gives scaleVer 2.4, so scaleSize is 2.0.
     */
    public void ensureScaleSize() {
        float scaleSize = Math.min(scaleHor, scaleVer);
        this.scaleSize = scaleSize;
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "ensureScaleSize :" + scaleSize);
    }

    /**
     * Centres the scaled frame; a zero scaleSize is treated as 1.0 and a negative gap is clamped
     * to 0. With scaleSize 2.0, width 1334 gives (1334-1334)/2 = 0, and height 900 gives
     * (900-750)/2 = 75 for Y.
     */
    public int getLayoutOffsetX() {
        float scale = scaleSize > 0 ? scaleSize : 1.0f;
        int scaledWidth = (int) (BASE_WIDTH * scale);
        return Math.max(0, (viewGroupWidth - scaledWidth) / 2);
    }

    public int getLayoutOffsetY() {
        float scale = scaleSize > 0 ? scaleSize : 1.0f;
        int scaledHeight = (int) (BASE_HEIGHT * scale);
        return Math.max(0, (viewGroupHeight - scaledHeight) / 2);
    }

    /**
     * Inverse of the layout: subtract the centring offset, then divide by the scale. With offset Y
     * 75 and scale 2.0, pixel y 475 maps to round(400/2.0) = 200.
     */
    public int pxToDesignX(int x) {
        float scale = scaleSize > 0 ? scaleSize : 1.0f;
        return Math.round((x - getLayoutOffsetX()) / scale);
    }

    public int pxToDesignY(int y) {
        float scale = scaleSize > 0 ? scaleSize : 1.0f;
        return Math.round((y - getLayoutOffsetY()) / scale);
    }

    public float getScaleHor() {
        return scaleHor;
    }

    public float getScaleVer() {
        return scaleVer;
    }

    public int getViewGroupWidth() {
        return viewGroupWidth;
    }

    /**
     * Only stores scaleHor; scaleSize stays unchanged until ensureScaleSize runs.
     */
    public void setViewGroupWidth(int viewGroupWidth) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setViewGroupWidth :" + viewGroupWidth);
        float scaleWidth = viewGroupWidth / (float) (BASE_WIDTH);
        this.scaleHor = scaleWidth;
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "scaleWidth :" + scaleWidth);
        this.viewGroupWidth = viewGroupWidth;
    }

    public int getViewGroupHeight() {
        return viewGroupHeight;
    }

    public void setViewGroupHeight(int viewGroupHeight) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setViewGroupHeight :" + viewGroupHeight);
        float scaleHeight = (viewGroupHeight) / (float) (BASE_HEIGHT);
        this.scaleVer = scaleHeight;
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "scaleHeight :" + scaleHeight);
        this.viewGroupHeight = viewGroupHeight;
    }

    public boolean isShowNameDesc() {
        return showNameDesc;
    }

    public void setShowNameDesc(boolean showNameDesc) {
        this.showNameDesc = showNameDesc;
    }

    public int getVirtualAlpah() {
        return mVirtualAlpah == -1 ? 70 : mVirtualAlpah;
    }

    public void setVirtualAlpah(int mVirtualAlpah) {
        this.mVirtualAlpah = mVirtualAlpah;
    }

    public int getVirtualControlScale() {
        return mVirtualControlScale;
    }

    /**
     * Percentage as a multiplier, for example 150 gives 1.5.
     */
    public float getVirtualControlScaleRatio() {
        return mVirtualControlScale / (float) VIRTUAL_CONTROL_SCALE_DEFAULT;
    }

    /**
     * Out-of-range input is clamped, so -20 is stored as 0 and 800 as 500.
     */
    public void setVirtualControlScale(int mVirtualControlScale) {
        this.mVirtualControlScale = clampVirtualControlScale(mVirtualControlScale);
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setVirtualControlScale :" + this.mVirtualControlScale);
    }

    /**
     * Undoes the percentage: at ratio 1.5 a visual size of 90 becomes 60. A ratio of 0 (scale 0)
     * returns the input unchanged to avoid dividing by zero.
     */
    public int visualSizeToConfig(int visualSize) {
        float ratio = getVirtualControlScaleRatio();
        if (ratio <= 0f) {
            return visualSize;
        }
        return Math.round(visualSize / ratio);
    }

    /**
     * Moves the origin so the unscaled control keeps the same centre. At ratio 1.5 with origin 100
     * and size 90, configSize is 60 and the result is 100 - (-30/2) = 115; both centres sit at
     * 145.
     */
    public int visualOriginToConfig(int visualOrigin, int visualSize) {
        float ratio = getVirtualControlScaleRatio();
        if (ratio <= 0f) {
            return visualOrigin;
        }
        int configSize = Math.round(visualSize / ratio);
        return visualOrigin - (configSize - visualSize) / 2;
    }

    public boolean isHideController() {
        return isHideController;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHideController(boolean hideController) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setHideController :" + hideController);
        isHideController = hideController;
    }

    public boolean isIsHideBeforeLoadingControl() {
        return isHideBeforeLoadingControl;
    }

    public void setIsHideBeforeLoadingControl(boolean isHideBeforeLoadingControl) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setIsHideBeforeLoadingControl :" + isHideBeforeLoadingControl);
        this.isHideBeforeLoadingControl = isHideBeforeLoadingControl;
    }

    /**
     * Nulling the static holder makes the next getInstance() build a fresh object. Callers still
     * holding this object keep its sizes, scales, alpha and package name.
     */
    public void clear() {
        mContext = null;
        isHideController = true;
        isHideBeforeLoadingControl = false;
        mVirtualControlScale = VIRTUAL_CONTROL_SCALE_DEFAULT;
        sGamePadDataCenter = null;
        keyboardShow = false;
    }

    public void setPluginPacketName(String packetName) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setPluginPacketName :" + packetName);
        this.packetName = packetName;
    }

    private String packetName;

    public String getPacketName() {
        return packetName;
    }

    public static int clampVirtualControlScale(int scale) {
        if (scale < VIRTUAL_CONTROL_SCALE_MIN) {
            return VIRTUAL_CONTROL_SCALE_MIN;
        }
        if (scale > VIRTUAL_CONTROL_SCALE_MAX) {
            return VIRTUAL_CONTROL_SCALE_MAX;
        }
        return scale;
    }
}
