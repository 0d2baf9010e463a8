package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderSettings;

// Stand-in for an interface of the native streaming engine (not in the tree); the project implements it.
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
