/*
 * Tracks which landscape side the display faces so stream views on a notched (cutout) screen can
 * be moved away from the notch. updateOrientation derives the shared static rotationDegree from
 * the display rotation, and startListening keeps it current from the orientation sensor.
 * getGravity and getGravityName map that value to a gravity, but only while a cutout height is
 * recorded and gameType is not 1. Whenever rotationDegree changes, refreshCutout asks the current
 * LightPlayView's stream view to refresh its position. stopListening disables the sensor listener
 * and resets rotationDegree to 0.
 */
package com.draletro.core.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.draletro.adapter.contract.RefreshableStreamView;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.binding.video.LPViewManager;

// 监听旋转，用于刘海屏
public class OrientationHelper {

    /**
     * Shared by all callers and starts at 270. It becomes 270 when the display is at
     * Surface.ROTATION_90, 90 at ROTATION_270, and 0 in portrait or after stopListening.
     */
    public static int rotationDegree = 270;

    private static PlayOrientation orientation;
    private static OrientationEventListener orientationListener;

    /**
     * With a cutout, 270 gives RIGHT and 90 gives LEFT, and any other value, including 0 in
     * portrait, gives BOTTOM. Without a cutout, or when gameType is 1, the result is CENTER.
     */
    public static int getGravity() {
        if (DataCenter3.getInstance().getStreamData().cutoutHeight != 0 && DataCenter3.getInstance().getControl().gameType != 1) {
            switch (rotationDegree) {
                case 270:
                    return Gravity.RIGHT;
                case 90:
                    return Gravity.LEFT;
                default:
                    return Gravity.BOTTOM;
            }
        }
        return Gravity.CENTER;
    }

    /**
     * Text form of getGravity. Any gravity not matched here falls back to "center".
     */
    public static String getGravityName() {
        switch (getGravity()) {
            case Gravity.LEFT:
                return "left";
            case Gravity.RIGHT:
                return "right";
            case Gravity.BOTTOM:
                return "bottom";
            default:
                return "center";
        }
    }

    private static int getDisplayRotation() {
        return ((WindowManager) GlobalData.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * In landscape, ROTATION_270 sets 90 and ROTATION_90 sets 270, while ROTATION_0 or
     * ROTATION_180 leave rotationDegree as it was. Portrait always sets 0.
     */
    private static void updateOrientation() {
        int rotation = getDisplayRotation();

        orientation = (GlobalData.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                PlayOrientation.LANDSCAPE : PlayOrientation.PORTRAIT;

        if (orientation == PlayOrientation.LANDSCAPE) {
            switch (rotation) {
                case Surface.ROTATION_270:
                    rotationDegree = 90;
                    break;
                case Surface.ROTATION_90:
                    rotationDegree = 270;
                    break;
                default:
                    break;
            }
        } else {
            rotationDegree = 0;
        }
    }

    /**
     * rotationDegree is recomputed before refreshCutout so that the view refresh sees the new
     * side.
     */
    public static void refreshGravity() {
        // 刷新LightPlayView父镜头Activity的Gravity
        VIULogger.water(VIULogger.WATER, "RotateListener", "refreshActivityGravity");
        updateOrientation();
        refreshCutout();
    }


    /**
     * rotationDegree is seeded from the display first, because the sensor callback only changes it
     * once the device enters one of its angle bands.
     */
    public static void startListening() {
        updateOrientation();
        orientationListener = new OrientationEventListener(GlobalData.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

                Context context = GlobalData.getContext();

                if (orientation == ORIENTATION_UNKNOWN) {
//                    检测到不可识别角度
                    return;
                }
                // Readings outside 20..340 (near upright) are ignored. Inside that range, 72..108
                // takes the else branch below, while the nested condition here passes only for
                // 252..288; every other angle does nothing.
                if (orientation <= 340 && orientation >= 20) {
                    if ((orientation <= 71 || orientation >= 109)) {
                        if ((orientation <= 161 || orientation >= 199) && orientation > 251 && orientation < 289) {
                            // In the 252..288 band the value switches to 270, but only when the
                            // display itself reports ROTATION_90, so it stays consistent with
                            // updateOrientation.
                            if (rotationDegree == 270) {
//                                    角度和之前一致，避免多次触发。
                                return;
                            }
                            // hasCallSetOrientation together with a PORTRAIT stream orientation
                            // means the stream has requested portrait, so the sensor must not move
                            // the gravity.
                            if (DataCenter3.getInstance().getStreamData().hasCallSetOrientation && DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.PORTRAIT) {
//                                系统旋转到了横屏，并且已经距离了竖屏，不旋转，避免自动旋转出现异常。
                                return;
                            }
                            if (OrientationHelper.getDisplayRotation() != Surface.ROTATION_90) {
//                                手机系统要处于横屏才可以。
                                return;
                            }
                            rotationDegree = 270;
                            refreshCutout();

                        }
                    }else {
                        // In the 72..108 band the value switches to 90, but only when the display
                        // reports ROTATION_270 and under the same portrait-stream guard as the
                        // other band.
                        if (rotationDegree == 90) {
                            // 角度和之前一致，避免多次触发。
                            return;
                        }
                        if(DataCenter3.getInstance().getStreamData().hasCallSetOrientation && DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.PORTRAIT){
                            //系统旋转到了横屏，并且已经距离了竖屏，不旋转，避免自动旋转出现异常。
                            return;
                        }
                        if(OrientationHelper.getDisplayRotation() != Surface.ROTATION_270){
                            //手机系统要处于横屏才可以。
                            return;
                        }

                        rotationDegree = 90;
                        refreshCutout();
                    }
                }


            }
        };
        orientationListener.enable();
    }

    /**
     * Returns early without a cutout or when gameType is 1, the same conditions under which
     * getGravity returns CENTER. Only a stream view that implements RefreshableStreamView is
     * refreshed; any other view, or no target view, is left alone.
     */
    public static void refreshCutout() {
        if (DataCenter3.getInstance().getStreamData().cutoutHeight == 0 || DataCenter3.getInstance().getControl().gameType ==1) {
            return;
        }
        VIULogger.water(VIULogger.WATER, "RotateListener", "cutoutHeight:" + DataCenter3.getInstance().getStreamData().cutoutHeight);

        LightPlayView lightPlayView = LPViewManager.getInstance().getTargetView();
        if (lightPlayView != null) {
            SurfaceView targetView = lightPlayView.getStreamView();
            if (targetView instanceof RefreshableStreamView) {
                ((RefreshableStreamView) targetView).refreshViewPosition();
            }
        }
    }

    /**
     * The listener object is only disabled, not released; the next startListening creates a new
     * one.
     */
    public static void stopListening() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        rotationDegree = 0;
    }
}
