/*
 * Hands decoding off through VRtcContext events instead of decoding in Java. Init posts the stream
 * size and codec type. Each frame posts its buffer, size and frame type after the receive and
 * first-frame events are reported. Pause, resume and release do nothing, and release returns OK.
 */
package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecMimeType;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderSettings;

/**
 * 该解码器为外置解码器的适配实现
 *
 */
public class AppDecoderAdapter implements DecodeAdapter {

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public VideoCodecStatus onVideoDecodeInit(String userId, VideoDecoderSettings settings, VideoCodecInfo codecInfo, VideoDecoder.Callback callback) {
        // There is no catch here, unlike DecodeAdapterHelper.resolveMimeType. A codec name that
        // valueOf rejects throws to the caller.
        VideoCodecMimeType mimeType = VideoCodecMimeType.valueOf(codecInfo.getName());
        VRtcContext.postDecodeInitEvent(settings.width, settings.height, mimeType);
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage) {
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FRAME, new long[]{encodedImage.buffer.remaining(),
                encodedImage.encodedWidth, encodedImage.encodedHeight, System.nanoTime()});
        // Both first-frame events are posted on every call, because this adapter keeps no
        // first-frame flag.
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FIRST_FRAME, 0);
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_FIRST_FRAME, 0);
        // The frame type is sent as its ordinal. A null status from the event side is treated as
        // OK.
        VideoCodecStatus status = VRtcContext.postDecodeFrameEvent(encodedImage.buffer, encodedImage.encodedWidth, encodedImage.encodedHeight, encodedImage.frameType.ordinal());
        if (status != null) return status;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus onVideoDecodeRelease(String userId) {
        return VideoCodecStatus.OK;
    }
}
