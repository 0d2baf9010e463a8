/*
 * Builds fallback decode strategies for a stream whose state is set by onInit. The options are
 * switching to another codec type with a hardware decoder, stepping down the resolution, capping
 * the frame rate, or software decoding. Each try method writes the requested and current values
 * into the caller's Bundle and wraps it in a DecodeStrategy with an integer code. It returns null
 * when no option applies. Codec fallback runs AV1 to HEVC to AVC, and resolution steps follow
 * RESOLUTION_LADDER, scaled by scaleAspect so the source aspect ratio is kept.
 */
package io.welvilio.vr;

import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.text.TextUtils;

import io.welvilio.MediaCodecUtils;
import io.welvilio.Size;
import io.welvilio.VRtcContext;

public class DecodeLifeCycle {

    private static final String TAG = "DecodeLifeCycle";

    /**
     * 优先级：HEVC H.265 > AVC H.264
     */

    private String mMimeType;
    private String mCodecName;
    private int mVideoWidth, mVideoHeight;

    /** 目标帧率。*/
    static final int TARGET_FPS = 30;

    /** 常用视频分辨率阶梯（按短边排序），逐档降级直到满足硬件解码上限或编码上限。 */
    private static final int[] RESOLUTION_LADDER = { 2160, 1440, 1080, 720, 480 };

    /**
     * Must run before any try method. Until then the type is null, which makes findNextEncodeType
     * return null, and the size is 0x0.
     */
    void onInit(String mimeType,String codecName,int videoWidth,int videoHeight){
        this.mMimeType = mimeType;
        this.mCodecName = codecName;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    /**
     * Keeps the current size when it fits within the limit reported for the next codec's hardware
     * decoder, and otherwise steps down the ladder under that limit. Returns null when there is no
     * next type, no decoder, or no smaller rung that fits.
     */
    DecodeStrategy tryChangeEncodeFormat(Bundle curState){
        String nextType = findNextEncodeType(mMimeType);
        MediaCodecInfo info = findHwDecoder(nextType);
        if(info == null) return null;
        Size levelWh = MediaCodecUtils.getMaxLevelForCodec(info);
        Size bestSize = null;
        if (mVideoWidth <= levelWh.width && mVideoHeight <= levelWh.height) {
            bestSize = new Size(mVideoWidth, mVideoHeight);
        } else {
            bestSize = findNextLowerResolution(levelWh.width, levelWh.height, mVideoWidth, mVideoHeight);
        }
        VRtcContext.logWrite(TAG, VRtcContext.WATER,
                "tryChangeEncodeFormat. cur=" + mMimeType + ", nextType=" + nextType
                        + ", levelWh=" + levelWh + ", bestSize=" + bestSize);
        if (bestSize == null) return null;
        curState.putInt("reqW",bestSize.width);
        curState.putInt("reqH",bestSize.height);
        curState.putString("reqVideoType",nextType);
        curState.putString("curVideoType",mMimeType);
        curState.putInt("curW",mVideoWidth);
        curState.putInt("curH",mVideoHeight);
        curState.putInt("reqCodecMaxW",levelWh.width);
        curState.putInt("reqCodecMaxH",levelWh.height);
        return new DecodeStrategy(3,curState);
    }

    /**
     * Unlike tryChangeEncodeFormat, this always asks for a smaller size, even when the current one
     * fits the codec's reported maximum, because findNextLowerResolution only returns sizes below
     * the current one.
     */
    DecodeStrategy tryReduceResolution(Bundle curState){
        Size codecLevelWh = MediaCodecUtils.getMaxResolutionSupport(mMimeType, mCodecName);
        Size bestSize = findNextLowerResolution(codecLevelWh.width, codecLevelWh.height, mVideoWidth, mVideoHeight);
        VRtcContext.logWrite(TAG, VRtcContext.WATER,
                "tryReduceResolution: codecW=" + codecLevelWh.width
                        + ", codecH=" + codecLevelWh.height
                        + ", videoW=" + mVideoWidth
                        + ", videoH=" + mVideoHeight
                        + ", reqSize=" + bestSize);
        if (bestSize == null){
            return null;
        }
        curState.putInt("reqW",bestSize.width);
        curState.putInt("reqH",bestSize.height);
        curState.putInt("curW",mVideoWidth);
        curState.putInt("curH",mVideoHeight);
        curState.putInt("codecMaxW",codecLevelWh.width);
        curState.putInt("codecMaxH",codecLevelWh.height);
        return new DecodeStrategy(1,curState);
    }

    /**
     * Always succeeds: it asks for TARGET_FPS without checking the current rate.
     */
    DecodeStrategy tryReduceFps(Bundle curState){
        curState.putInt("reqFps", TARGET_FPS);
        curState.putInt("curW",mVideoWidth);
        curState.putInt("curH", mVideoHeight);
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "tryReduceFps: reqFps=" + TARGET_FPS);
        return new DecodeStrategy(2,curState);
    }

    DecodeStrategy trySoftWareDecode(Bundle curState){
        return new DecodeStrategy(4,curState);
    }

    boolean canChangeEncode() {
        return findHwDecoder(findNextEncodeType(mMimeType)) != null;
    }

    boolean isSoftwareCodec() {
        return MediaCodecUtils.isSoftwareOnly(mCodecName);
    }

    /** 当前编码的下一优先级；AV1 优先换 H.265。 */
    public static String findNextEncodeType(String curType) {
        // Any type other than AV1 or HEVC, including AVC and null, falls through to null, so AVC
        // is the last step of the chain.
        if (isAv1(curType)) {
            if (findHwDecoder("video/hevc") != null) {
                return "video/hevc";
            }
            if (findHwDecoder("video/avc") != null) {
                return "video/avc";
            }
            return null;
        }
        if (isHevc(curType) && findHwDecoder("video/avc") != null) {
            return "video/avc";
        }
        return null;
    }

    /** 同 findNextEncodeType。 */
    public static String findUnusedCodecType(String curType) {
        return findNextEncodeType(curType);
    }

    static boolean isAv1(String mimeType) {
        return "video/av01".equalsIgnoreCase(mimeType)
                || "video/av1".equalsIgnoreCase(mimeType)
                || "AV1".equalsIgnoreCase(mimeType);
    }

    static boolean isHevc(String mimeType) {
        return "video/hevc".equalsIgnoreCase(mimeType)
                || "H265".equalsIgnoreCase(mimeType);
    }

    private static MediaCodecInfo findHwDecoder(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        if (isAv1(mimeType)) {
            return MediaCodecUtils.findHWDecoderByAv1();
        }
        return MediaCodecUtils.findHWDecoderByMimeType(mimeType);
    }

    /** 逐档降级分辨率，直到满足硬件解码与编码能力上限。 */
    static Size findNextLowerResolution(int maxW, int maxH, int curW, int curH) {
        // Example: 1920x1080 with a limit of 1280x720 has a short side of 1080, so 2160, 1440 and
        // 1080 are skipped, and 720 scales to 1280x720, which fits and is returned. A short side
        // of 480 or less, including zero, skips every rung and yields null.
        int curShort = Math.min(curH,curW);
        for (int rung : RESOLUTION_LADDER) {
            if (rung >= curShort) {
                continue;
            }
            Size scaled = scaleAspect(curW, curH, rung);
            // A rung can still be rejected when the aspect ratio pushes the long side past maxW or
            // maxH; the loop then tries the next smaller rung.
            if (scaled.width <= maxW && scaled.height <= maxH
                    && (scaled.width < curW || scaled.height < curH)) {
                return scaled;
            }
        }
        return null;
    }

    /** 以短边锚定阶梯分辨率，保持源宽高比例。 */
    public static Size scaleAspect(int srcW, int srcH, int shortSideRung) {
        // Integer division truncates the long side. Rung 720 with a 1080x1920 source gives
        // 720x1280 exactly, while ratios that don't divide evenly round down.
        int outW;
        int outH;
        if (srcW > srcH) {
            outH = shortSideRung;
            outW = shortSideRung * srcW / srcH;
        } else {
            outW = shortSideRung;
            outH = shortSideRung * srcH / srcW;
        }
        return new Size(outW, outH);
    }
}
