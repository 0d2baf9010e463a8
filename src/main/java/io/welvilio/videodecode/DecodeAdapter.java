package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderSettings;

/**
 * One decode path for the RTC video stream: the engine hands it the decoder init, each encoded frame
 * and the release, and the pause and resume of the view.
 */
public interface DecodeAdapter {
    void onPaused();
    void onResumed();
    VideoCodecStatus onVideoDecodeInit(String userId, VideoDecoderSettings settings, VideoCodecInfo codecInfo, VideoDecoder.Callback callback);
    VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage);
    VideoCodecStatus onVideoDecodeRelease(String userId);

    default String getCodecName() {
        return "";
    }
}
