/*
 * Gathers device and screen facts and turns them into the stream size and quality level the player
 * asks for. The screen size comes from the default display's real metrics, but switches to the
 * first powered display's physical mode when their pixel counts differ by more than 30%. The
 * container size prefers the player's target view. getDesiredResolution combines that container's
 * aspect with the stream data height and a scaled offset, and getMaxPlayableLevel tests each
 * level's width at that aspect against VideoBinding's upper range; getLevelHeight and clampHeight
 * derive height limits from the result. The other methods are stateless helpers for device type,
 * orientation, host lookup, ids and identity strings; many read DataCenter3's control, stream or
 * session data at call time.
 */
package com.draletro.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.network.api.UuidGenerator;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.api.PlayStreamFitType;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoHelper;
import com.draletro.play.utils.AppExecutors;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    /**
     * 屏幕尺寸，长边x短边
     */
    public static int[] getScreenResolution(Context context) {
        // The logical display size is the baseline; the physical mode only replaces it when it is
        // far off. For example, 2400x1080 (2,592,000 px) against a physical 3200x1440 (4,608,000
        // px) gives a diff of about 0.78, so the physical size is returned.
        int[] dwArray = getDisplayResolution(context);

        // Display.getMode, used by the physical lookup, needs API 23, so older devices always keep
        // the display metrics.
        if (Build.VERSION.SDK_INT >= 23) {
            int[] pwArray = getPhysicalDisplayResolution(context);

            if (pwArray != null) {
                // The relative difference is measured against the display area. A zero display
                // area would make this an infinite or NaN ratio rather than an exception.
                float diff = (float) Math.abs(pwArray[0] * pwArray[1] - dwArray[0] * dwArray[1]) / (float) (dwArray[0] * dwArray[1]);
                if (diff > 0.3F) {
                    return pwArray;
                }
            }

        }
        return dwArray;
    }

    /**
     * getRealMetrics includes the system bars, so this is the full panel size in the current
     * rotation. Sorting with max and min makes the result rotation independent: index 0 is always
     * the long side and index 1 the short side.
     */
    private static int[] getDisplayResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int[] wh = new int[2];

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);

        wh[0] = Math.max(metrics.widthPixels, metrics.heightPixels);
        wh[1] = Math.min(metrics.widthPixels, metrics.heightPixels);

        return wh;
    }

    /**
     * Takes the first display, in the order DisplayManager lists them, whose state is not
     * STATE_OFF. That can be an external display. Returns null on API below 23 or when every
     * display is off.
     */
    private static int[] getPhysicalDisplayResolution(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // 遍历所有显示器（包括外接屏幕）
            for (Display display : displayManager.getDisplays()) {
                // 跳过已关闭的显示器
                int state = display.getState();
                if (state == Display.STATE_OFF) {
                    continue;
                }
                int[] wh = new int[2];
                // The physical size of the active mode ignores any resolution scaling the system
                // applies. That is why it can differ strongly from the metrics above.
                int pw = display.getMode().getPhysicalWidth();
                int ph = display.getMode().getPhysicalHeight();

                wh[0] = Math.max(pw, ph);
                wh[1] = Math.min(pw, ph);
                return wh;
            }
        }

        return null;
    }

    /**
     * 根据屏幕短边决定最高品质等级
     *
     * @return PlayQualityLevel
     */
    public static PlayQualityLevel getMaxLevelForDisplay() {
        //屏幕宽高
        int[] screenWH = getScreenResolution(GlobalData.getContext());
        VIULogger.water(VIULogger.DEBUG, "ScreenSize", "getMaxLevelForDisplay ScreenSize w:" + screenWH[0] + ", h: " + screenWH[1]);
        // The short side picks the level. A 2400x1080 screen gives 1080 and so P1080.
        int maxWH = Math.min(screenWH[0], screenWH[1]);

        PlayQualityLevel maxLevel;

        // A non-positive short side fails the first test and lands in the second, so 0 yields
        // P1080 rather than P720.
        if (maxWH < 1080 && maxWH > 0) {
            maxLevel = PlayQualityLevel.P720;
        } else if (maxWH < 1440) {
            maxLevel = PlayQualityLevel.P1080;
        } else if (maxWH < 2160) {
            maxLevel = PlayQualityLevel.P1440;
        } else {
            maxLevel = PlayQualityLevel.P4K;
        }
        return maxLevel;
    }

    /**
     * 根据解码上限与请求分辨率决定可播放的最高品质等级
     *
     * @return PlayQualityLevel
     */
    public static PlayQualityLevel getMaxPlayableLevel() {
        // The upper range is the widest stream width the decoder side accepts. Each level below
        // passes only if its width at the desired aspect stays within it.
        int upperRange = VideoBinding.getUpperRange();
        VIULogger.water(VIULogger.DEBUG, "getMaxLevelForVCL", "upperRange: " + upperRange);

        PlayQualityLevel levels[] = PlayQualityLevel.values();

        int desiredWH[] = getDesiredResolution();
        PlayQualityLevel level;
        // Walks the enum from its last constant down to index 2 and returns the first that fits.
        // The first two constants are never tried, and P720 is the fallback when none fits.
        for (int i = levels.length - 1; i >= 2; i--) {
            level = levels[i];
            int[] wh = level.toResolution();
            // The aspect comes from the desired resolution, not the level's own width. For
            // example, desired 2400x1080 gives 2.22, so a level with wh[1] = 1440 needs width 3200
            // and fails when the upper range is 3000. A desired height of 0 gives an infinite
            // ratio; the cast then yields Integer.MAX_VALUE, so no level fits.
            float ratio = (float) desiredWH[0] / desiredWH[1]; //横屏模式
            int w = (int) (wh[1] * ratio);//宽度
            if (upperRange >= w) {
                return levels[i];
            }
        }

        return PlayQualityLevel.P720;
    }

    /**
     * 决定品质等级时，分辨率的短边限制。
     *
     * <p>
     * 设备分辨率分为长边和短边，比如1080P分辨率，是指短边限制为1080。
     */
    public static int getMinScreenDimension() {
        int[] screenWH = getScreenResolution(GlobalData.getContext());
        VIULogger.water(VIULogger.DEBUG, "ScreenSize", "getMaxLevelForDisplay ScreenSize w:" + screenWH[0] + ", h: " + screenWH[1]);
        return Math.min(screenWH[0], screenWH[1]);
    }

    public static int getLevelHeight() {
        // Returns the short side (wh[1]) of the highest playable level. It is 0 when the level or
        // its resolution array is missing or malformed, which also makes clampHeight return 0.
        PlayQualityLevel lv = DeviceUtils.getMaxPlayableLevel();
        if (lv != null) {
            int[] wh = lv.toResolution();
            if (wh != null && wh.length == 2) {
                return wh[1];
            }
        }
        return 0;
    }

    /**
     * 获取请求分辨率
     */
    public static int[] getDesiredResolution() {
        // In input option 1 outside full screen, the stream data's own width and height are sent
        // unchanged, with no container aspect and no offset.
        if (DataCenter3.getInstance().getControl().getInputOption() == 1 && !DataCenter3.getInstance().getControl().isFullScreen()) {
            int[] desiredSize = new int[]{DataCenter3.getInstance().getStreamData().width, DataCenter3.getInstance().getStreamData().height};
            VIULogger.water(VIULogger.WATER, "ScreenSize", "getDesiredWH PC NOT FULL DesiredSize w:" + desiredSize[0] + ", h: " + desiredSize[1]);
            return desiredSize;
        } else if (DataCenter3.getInstance().getStreamData().getOrientationType() == 1) {
            return computeDesiredResolution();
        } else {
            int[] desiredSize = new int[2];

            //容器宽高
            int[] width_height = getContainerResolution(GlobalData.getContext());

            int desiredHeight = DataCenter3.getInstance().getStreamData().height;
            // The container array is long side first, so before the offset the width is never
            // below the height. For example, a 2400x1080 container with height 1080 gives 2400,
            // then minus the scaled offset.
            int desiredWidth = Math.round(desiredHeight * ((float) width_height[0] / width_height[1]));
            VIULogger.water(VIULogger.WATER, "ScreenSize", "ScreenSize w:" + width_height[0] + ", h: " + width_height[1] + ", DesiredSize w:" + desiredWidth + ", h: " + desiredHeight);
            desiredSize[0] = desiredWidth - getScaledOffset();
            desiredSize[1] = desiredHeight;
            return desiredSize;
        }
    }

    /**
     * 串流场景下请求尺寸需区分横竖屏，优先采用容器宽高，避免采用全屏物理宽高
     */
    private static int[] computeDesiredResolution() {
        // Uses the same container lookup as getDesiredResolution, so both branches get the same
        // aspect for the same view.
        int[] widthHeight = getContainerResolution(GlobalData.getContext());

        int desiredShortSide = DataCenter3.getInstance().getStreamData().height;
        // A non-positive height falls back to the larger of width and height, which in practice is
        // the width.
        if (desiredShortSide <= 0) {
            desiredShortSide = Math.max(DataCenter3.getInstance().getStreamData().width, DataCenter3.getInstance().getStreamData().height);
        }

        float aspectRatio = (float) widthHeight[0] / widthHeight[1];
        int limitedDesiredWidth = Math.round(desiredShortSide * aspectRatio);
        int scaledOffset = getScaledOffset();
        // The max keeps the long side from dropping below the short side when the offset is large
        // or the container is near square.
        int desiredLongSide = Math.max(desiredShortSide, limitedDesiredWidth - scaledOffset);

        boolean isPortrait = isPortraitOrientation();
        int[] result;
        // Portrait requests go out as short×long and landscape as long×short, following
        // isPortraitOrientation's order of precedence.
        if (isPortrait) {
            result = new int[]{desiredShortSide, desiredLongSide};
        } else {
            result = new int[]{desiredLongSide, desiredShortSide};
        }
        VIULogger.water(VIULogger.WATER, "ScreenSize", "getDesiredWH orientationType=1 portrait=" + isPortrait
                + " container=" + widthHeight[0] + "x" + widthHeight[1]
                + " DesiredSize w:" + result[0] + ", h:" + result[1]);
        return result;
    }

    /**
     * 获取容器宽高
     *
     * <p>
     * 优先返回LV容器宽高
     *
     * <p>
     * 其次返回屏幕宽高
     *
     * @return int[] 0:长边 px; 1:短边 px
     */
    public static int[] getContainerResolution(Context context) {
        //LV容器宽高
        if (LPViewManager.getInstance().getTargetView() != null && LPViewManager.getInstance().getTargetView().getHeight() != 0) {
            // The view branch is taken only once the view has a non-zero height, so an unlaid-out
            // view falls through to the screen size. The width is not checked and can still be 0,
            // which then lands at index 1.
            int width = LPViewManager.getInstance().getTargetView().getWidth();
            int height = LPViewManager.getInstance().getTargetView().getHeight();
            int[] width_height = new int[]{Math.max(width, height), Math.min(width, height)};
            VIULogger.water(VIULogger.WATER, "ScreenSize", "getContainerWH use LP w:" + width_height[0] + ", h: " + width_height[1]);
            return width_height;
        } else {
            //屏幕宽高
            int[] displayWH = getDisplayResolution(context);
            // Repeats getScreenResolution's 30% rule so the container fallback matches the screen
            // size, while logging which source was used.
            if (Build.VERSION.SDK_INT >= 23) {
                int[] pwArray = getPhysicalDisplayResolution(context);
                if (pwArray != null) {
                    float diff = (float) Math.abs(pwArray[0] * pwArray[1] - displayWH[0] * displayWH[1]) / (float) (displayWH[0] * displayWH[1]);
                    if (diff > 0.3F) {
                        VIULogger.water(VIULogger.WATER, "ScreenSize", "getContainerWH use PhysicalWH w:" + pwArray[0] + ", h: " + pwArray[1]);
                        return pwArray;
                    }
                }
            }
            VIULogger.water(VIULogger.WATER, "ScreenSize", "getContainerWH use DisplayWH w:" + displayWH[0] + ", h: " + displayWH[1]);
            return displayWH;
        }
    }

    /**
     * 按请求高度与屏幕短边的比例缩放偏移量
     */
    public static int getScaledOffset() {
        Resources resources = DataCenter3.getInstance().getControl().appContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales the configured offset by the ratio of stream height to the display's short side.
        // For example, height 1080 on a 1440 short side with offset 40 gives 30; the int cast
        // truncates.
        return (int) (1.0f * DataCenter3.getInstance().getStreamData().height / Math.min(metrics.widthPixels, metrics.heightPixels) * DataCenter3.getInstance().getStreamData().offset);
    }

    public static int getScreenDensityDpi() {
        // Returns 0 when the control data has no app context yet, instead of failing.
        if (DataCenter3.getInstance().getControl().appContext == null) {
            return 0;
        }
        DisplayMetrics metrics = DataCenter3.getInstance().getControl().appContext.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * 去除回车符
     */
    public static String sanitizeText(String buildBoard) {
        // Null and empty text both map to "", so callers never receive null.
        if (TextUtils.isEmpty(buildBoard)) {
            return "";
        }
        return stripLineBreaks(buildBoard);
    }

    public static String stripLineBreaks(String value) {
        // "\r\n" must be replaced before "\n", or a pair would become "\r " instead of two spaces.
        // A lone "\r" is left in place.
        String result = value.replace("\r\n", "  ");
        result = result.replace("\n", " ");
        result = result.replace("\t", " ");
        return result;
    }

    /**
     * build display
     */
    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getAndroidVersionName() {
        // API 20 未单独映射
        if (Build.VERSION.SDK_INT == 19) {
            return "4.4";
        } else if (Build.VERSION.SDK_INT == 21) {
            return "5.0";
        } else if (Build.VERSION.SDK_INT == 22) {
            return "5.1";
        } else if (Build.VERSION.SDK_INT == 23) {
            return "6.0";
        } else if (Build.VERSION.SDK_INT == 24) {
            return "7.0";
        } else if (Build.VERSION.SDK_INT == 25) {
            return "7.1";
        } else if (Build.VERSION.SDK_INT == 26) {
            return "8.0";
        } else if (Build.VERSION.SDK_INT == 27) {
            return "8.1";
        } else if (Build.VERSION.SDK_INT == 28) {
            return "9";
        } else if (Build.VERSION.SDK_INT == 29) {
            return "10";
        } else if (Build.VERSION.SDK_INT == 30) {
            return "11";
        } else if (Build.VERSION.SDK_INT == 31) {
            return "12";
        } else if (Build.VERSION.SDK_INT == 32) {
            return "12L";
        } else if (Build.VERSION.SDK_INT == 33) {
            return "13";
        }
        return "SDK_INT-" + Build.VERSION.SDK_INT;
    }

    /**
     * Any one of the four tests marks a pad. An exception from any test counts as not a pad.
     */
    public static boolean isPadDevice(Context context) {
        try {
            return isLargeScreenLayout(context)
                    || hasLargeDiagonal(context)
                    || hasFoldableDisplay(context)
                    || hasSmallestWidthOver600(context);
        } catch (Exception e) {
            VIULogger.i("SystemUtils", e.toString());
            return false;
        }
    }


    /** The device type the SDK reports for a phone or pad ("android-phone", "android-pad"). */
    public static String getDeviceType(Context context) {
        // Applies the same four tests as isPadDevice. A null context and any exception both fall
        // back to the phone type.
        if (context == null) {
            return "android-phone";
        } else {
            try {
                if (isLargeScreenLayout(context)
                        || hasLargeDiagonal(context)
                        || hasFoldableDisplay(context)
                        || hasSmallestWidthOver600(context)) { //平板
                    return "android-pad";
                } else {// 手机
                    return "android-phone";
                }
            } catch (Exception e) {
                VIULogger.i("SystemUtils", e.toString());
                return "android-phone";
            }
        }
    }

    /**
     * 单调时钟毫秒数
     */
    public static long getMonotonicMillis() {
        // nanoTime has no fixed origin, so this value is only useful for differences, never as a
        // wall-clock time.
        return System.nanoTime() / 1000000L;
    }

    private static boolean hasSmallestWidthOver600(Context context) {
        final Context appContext = context.getApplicationContext();
        // The threshold is 600 dp of the smallest width. A null application context counts as not
        // over.
        return appContext != null && appContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreenLayout(Context context) {
        // Compares the masked size bits, so both LARGE and XLARGE layouts pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasLargeDiagonal(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics, unlike getRealMetrics, can exclude system decorations. The diagonal is
        // computed in inches from pixels over dpi: 1200x1920 at 224 dpi gives about 10.1 and
        // passes the 7.0 test.
        display.getMetrics(metrics);
        return Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2)
                + Math.pow(metrics.heightPixels / metrics.ydpi, 2)) >= 7.0d;
    }

    public static boolean hasFoldableDisplay(Context context) {
        // Looks up the framework bool by name. A missing resource gives id 0, which counts as not
        // foldable.
        int resId = context.getResources().getIdentifier(
                "config_lidControlsDisplayFold", "bool", "android");
        if (resId > 0) {
            return context.getResources().getBoolean(resId);
        }
        return false;
    }

    /**
     * 获取横屏或竖屏状态信息
     *
     * @return true-竖屏，false-横屏
     */
    public static boolean isPortraitOrientation() {
        // The fit-type lock overrides everything else. Only when it is neither fixed mode do the
        // session, the stream data and then the device configuration decide, in that order.
        PlayStreamFitType portraitLock = DataCenter3.getInstance().getControl().getStreamFitType();
        //锁定竖屏
        if (portraitLock == PlayStreamFitType.Fix_Portrait) {
            return true;
        }
        //锁定横屏
        if (portraitLock == PlayStreamFitType.Fix_LandScape) {
            return false;
        }

        int type = DataCenter3.getInstance().getSession().getRequestedOrientation();

        // Requested orientation codes 1 and 3 mean portrait, 0 and 2 mean landscape. Any other
        // value falls through to the later sources.
        if (type == 1 || type == 3) {
            return true;
        } else if (type == 0 || type == 2) {
            return false;
        } else {
            if (DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.PORTRAIT) {
                // 上层明确要求竖屏
                return true;
            }
            if (DataCenter3.getInstance().getStreamData().orientation == PlayOrientation.LANDSCAPE) {
                // 上层明确要求横屏
                return false;
            }
            //获取设备竖屏方向
            Context context = GlobalData.getContext();
            if (context == null) {
                // Without a global context, landscape is assumed.
                return false;
            }

            Configuration configuration = context.getResources().getConfiguration();
            return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        }

    }

    /**
     * 将高度限制在可播放等级高度与屏幕短边以内，异常时返回0
     */
    public static int clampHeight(int height) {
        try {
            // The result is the smallest of the three. For example, height 2160 with level height
            // 1440 on a 1080 short side gives 1080. A level height of 0 also yields 0, as does any
            // exception.
            return Math.min(Math.min(height, getLevelHeight()), getMinScreenDimension());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String randomString() {
        return randomString(10);
    }

    public static String randomString(int length) {
        // Draws each character from the 62-letter alphabet with a java.util.Random created per
        // call. The no-argument overload gives 10 characters.
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return buffer.toString();
    }

    /**
     * 屏幕对角线英寸数
     */
    public static String getScreenInches(Context context) {
        // Uses the resource display metrics, which can exclude the system bars, unlike
        // getRealScreenInches below.
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        float widthInches = widthPixels / xdpi;
        float heightInches = heightPixels / ydpi;
        float inches = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        // The "#.0" pattern keeps one decimal and drops a leading zero, so 6.43 gives "6.4" and
        // 0.5 gives ".5".
        return new DecimalFormat("#.0").format(inches);
    }

    /**
     * 按真实屏幕尺寸计算的对角线英寸数
     */
    public static String getRealScreenInches(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        double inches = Math.sqrt(Math.pow(widthPixels / xdpi, 2.0) + Math.pow(heightPixels / ydpi, 2.0));
        return new DecimalFormat("#.0").format(inches);
    }

    public static String getSimpleClassName(Object object) {
        String simpleName = object.getClass().getSimpleName();
        // Anonymous classes have an empty simple name. They fall back to the part after the last
        // dot of the full name, for example "Foo$1".
        if (TextUtils.isEmpty(simpleName)) {
            simpleName = object.getClass().getName();
            if (simpleName.lastIndexOf(".") > 0) {
                return simpleName.substring(simpleName.lastIndexOf(".") + 1);
            }
        }
        return simpleName;
    }

    /**
     * Base64编码后再做URL编码
     */
    public static String encodeBase64Url(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // Base64.DEFAULT wraps lines and ends with a newline, so the result carries a
            // percent-encoded line break. The '+', '/' and '=' characters are also
            // percent-encoded.
            return URLEncoder.encode(Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is not available, the unencoded input is returned.
            return value;
        }
    }

    /**
     * 是否接近屏幕宽度或接近0
     */
    public static boolean isNearScreenWidth(int width, Context context) {
        // True within 4 pixels of either the current screen width or 0. The screen width follows
        // the current rotation.
        return Math.abs(width - getScreenWidth(context)) < 5 || Math.abs(width) < 5;
    }

    /**
     * 是否接近屏幕高度或接近0
     */
    public static boolean isNearScreenHeight(int height, Context context) {
        return Math.abs(height - getScreenHeight(context)) < 5 || Math.abs(height) < 5;
    }

    /**
     * 在网络线程解析域名，超时返回null
     */
    public static String[] resolveHostWithTimeout(final String host, int timeoutMs) {
        Callable<String[]> callable = new Callable<String[]>() {
            @Override
            public String[] call() {
                return resolveHost(host);
            }
        };
        // The lookup runs on the network executor, so this call may be made from a thread that
        // must not do network work itself.
        FutureTask<String[]> task = new FutureTask<>(callable);
        AppExecutors.networkIO().execute(task);
        long timeout = timeoutMs;
        String[] addresses;
        try {
            // On timeout the task is not cancelled and may keep running. The caller gets null for
            // a timeout, an interruption, or a lookup failure alike.
            addresses = task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
            addresses = null;
        }
        return addresses;
    }

    public static String[] resolveHost(String host) {
        try {
            String[] addresses = null;
            // Returns the textual addresses in the order the resolver gave them. An unknown host
            // or an empty answer gives null, never an empty array.
            InetAddress[] allByName = InetAddress.getAllByName(host);
            if (allByName != null && allByName.length > 0) {
                addresses = new String[allByName.length];
                for (int i = 0; i < allByName.length; i++) {
                    addresses[i] = allByName[i].getHostAddress();
                }
            }
            return addresses;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GPU名称是否在Mali型号列表中
     */
    public static boolean isListedMaliGpu(String gpuName) {
        if (TextUtils.isEmpty(gpuName)) {
            return false;
        }
        // This is a substring test on the comma-joined list, so an exact model such as "Mali-G52"
        // matches.
        return "Mali-T860,Mali-T720,Mali-G31,Mali-T760,Mali-T820,Mali-T830,Mali-T880,Mali-G51,Mali-G71,Mali-G52,Mali-G72,Mali-G76,Mali-G57,Mali-G77"
                .contains(gpuName);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getDeviceInfoJson(Context context) {
        // Any JSONException stops the puts where it happens, and the fields added so far are still
        // returned.
        DeviceInfoEntity entity = DeviceInfoHelper.getInstance().collectDeviceInfo();
        JSONObject object = new JSONObject();
        try {
            object.put("brand", entity.brand);
            object.put("board", entity.board);
            object.put("model", entity.model);
            object.put("hardware", entity.hardware);
            object.put("version", Build.VERSION.RELEASE);
            object.put("screensize", getScreenInches(context));
            // The resolution comes from the resource display metrics as "width*height" in the
            // current rotation.
            object.put("resolution", "" + getResolution(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 从文本中提取第一个IPv4地址
     */
    public static String extractIpAddress(String text) {
        if (text != null) {
            // Matches the first run of four dot-separated digit groups. Group lengths and values
            // are not range-checked. A null or unmatched text gives "".
            Matcher matcher = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+").matcher(text);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        return "";
    }

    public static String getImei(Context context) {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < 21) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                // From API 21 getImei is called by reflection. Any exception, such as a missing
                // method or a denied permission, falls into the catch below.
                deviceId = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
            }
        } catch (Exception e) {
            Log.w("getIMEI", "err msg: " + e.getMessage());
            deviceId = "";
        }
        // Empty values and the literal text "null" both become "unknown".
        return TextUtils.isEmpty(deviceId) || "null".equalsIgnoreCase(deviceId) ? "unknown" : deviceId;
    }

    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String getResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Gives width then height in the current rotation, for example "1080*2400" in portrait.
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, unlike getScreenWidth and getScreenHeight below.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLocalIpAddress() {
        return "127.0.0.1";
    }

    /**
     * 使用控制数据中的Context获取真实屏幕尺寸
     */
    public static DisplayMetrics getControlRealDisplayMetrics() {
        // Uses the control data's app context rather than the caller's, so it depends on that
        // context being set.
        WindowManager windowManager = (WindowManager) DataCenter3.getInstance().getControl().appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** Milliseconds since boot (the RTT probes' clock, as VideoBinding.getCurrentTime). */
    public static long getMonotonicTimeMillis() {
        // Unlike getMonotonicMillis, elapsedRealtime keeps counting through deep sleep.
        return SystemClock.elapsedRealtime();
    }
    public static String getProduct() {
        return Build.PRODUCT;
    }
    /** Whether a decoder of codecType (h264, or h265/hevc) takes a 3840x2160 stream. */
    public static boolean isSupport4K(String codecType) {
        // Only "h265" and "hevc" (any case) select HEVC. Every other value, including null, tests
        // AVC.
        String mime = "h265".equalsIgnoreCase(codecType) || "hevc".equalsIgnoreCase(codecType)
                ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        // Encoders are skipped. The first decoder of the mime type whose video capabilities accept
        // 3840x2160 makes the answer true.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)
                        && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(3840, 2160)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static String newRequestId() {
        // Each call returns a new random UUID string.
        return UuidGenerator.generate();
    }
}
