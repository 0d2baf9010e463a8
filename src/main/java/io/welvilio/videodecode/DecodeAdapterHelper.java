/*
 * Static helpers that turn decoder creation and init failures into a status. They pass the mime
 * type, implementation name, size and error to DecodeAdjustManager, whose result is returned as
 * the adapter's status.
 */
package io.welvilio.videodecode;

import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecMimeType;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.vr.DecodeAdjustManager;

final class DecodeAdapterHelper {

    private DecodeAdapterHelper() {
    }

    /**
     * If valueOf throws, for example on a name with no matching constant, the raw codec name is
     * used instead.
     */
    static String resolveMimeType(VideoCodecInfo codecInfo) {
        try {
            return VideoCodecMimeType.valueOf(codecInfo.getName()).mimeType();
        } catch (Exception ignore) {
            return codecInfo.getName();
        }
    }

    static VideoCodecStatus handleDecoderCreateFailed(VideoCodecInfo codecInfo,
                                                      VideoDecoderSettings settings,
                                                      Throwable error) {
        // The implementation name is empty because no decoder exists after a creation failure.
        return DecodeAdjustManager.getInstance().handleCreateFailure(
                resolveMimeType(codecInfo),
                "",
                settings.width,
                settings.height,
                error);
    }

    static VideoCodecStatus handleInitFailed(VideoCodecInfo codecInfo,
                                             VideoDecoderSettings settings,
                                             String implementationName,
                                             Throwable error) {
        return DecodeAdjustManager.getInstance().handleInitFailure(
                resolveMimeType(codecInfo),
                implementationName,
                settings.width,
                settings.height,
                error);
    }
}
