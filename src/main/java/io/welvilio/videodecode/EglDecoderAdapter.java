/*
 * Wraps a decoder made by the factory's createDecoder in WrappedFallbackVideoDecoder. Each decoded
 * frame goes first to the optional VideoSink and then to the caller's callback. Unless
 * settings.nativeRenderer is set, the callback receives a new VideoFrame rebuilt from the decoded
 * buffer's size, rotation, timestamp and timing. Init releases any earlier decoder, and creation
 * or init failures go to DecodeAdapterHelper. Pause and resume do nothing.
 */
package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderFactory;
import io.welvilio.VideoDecoderSettings;
import io.welvilio.VideoFrame;
import io.welvilio.VideoSink;
import io.welvilio.wrapper.WrappedFallbackVideoDecoder;

public class EglDecoderAdapter implements DecodeAdapter {
    private static final String TAG = "EglDecoderAdapter";


    private VideoDecoderFactory videoDecoderFactory;
    private VideoDecoder mVideoDecoder;
    /**
     * The field is only stored. The frame callback in init reads the final settings parameter,
     * which has the same name, so each decoder uses the settings from its own init.
     */
    private VideoDecoderSettings settings;
    /**
     * Read at delivery time, so frames always go to the callback from the most recent init.
     */
    private VideoDecoder.Callback mCallback;
    private VideoSink mVideoSink;

    public EglDecoderAdapter(VideoDecoderFactory videoDecoderFactory, VideoSink videoSink){
        this.videoDecoderFactory = videoDecoderFactory;
        mVideoSink = videoSink;
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public VideoCodecStatus onVideoDecodeInit(final String userId, final VideoDecoderSettings settings, final VideoCodecInfo codecInfo,
                                              final VideoDecoder.Callback callback) {
        this.settings = settings;
        this.mCallback = callback;

        // This release is outside the try below, so an exception here propagates to the caller.
        if(mVideoDecoder != null){
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        VideoDecoder videoDecoder = null;
        try {
            // Only creation is inside the try; exceptions from initDecode propagate.
            videoDecoder = videoDecoderFactory.createDecoder(codecInfo);
        } catch (Exception e) {
            VRtcContext.onException(e);
            return DecodeAdapterHelper.handleDecoderCreateFailed(codecInfo, settings, e);
        }

        if (videoDecoder == null) {
            VRtcContext.logWrite(TAG, VRtcContext.WATER, "createDecoder failed, codec=" + codecInfo.getName());
            Throwable throwable = new IllegalStateException("createDecoder returned null");
            return DecodeAdapterHelper.handleDecoderCreateFailed(codecInfo, settings, throwable);
        }

        mVideoDecoder = new WrappedFallbackVideoDecoder(videoDecoder);
        VideoCodecStatus videoCodecStatus = mVideoDecoder.initDecode(settings, new VideoDecoder.Callback() {
                    @Override
                    public void onDecodedFrame(VideoFrame videoFrame, Integer decodeTimeMs, Integer qp, boolean isRepeated) {
                        if(mVideoSink != null) {
                            // The sink receives the original decoded frame, before any rebuild.
                            mVideoSink.onFrame(videoFrame);
                        }
                        VideoFrame outputFrame = videoFrame;

                        // The frame is rebuilt only when nativeRenderer is off. The rebuilt frame
                        // keeps the buffer's size, rotation, timestamp and timing.
                        if (!settings.nativeRenderer) {
                            outputFrame = new VideoFrame(
                                    videoFrame.getBuffer().getWidth(), videoFrame.getBuffer().getHeight(),
                                    false,
                                    videoFrame.getRotation(),
                                    videoFrame.getTimestampNs(), videoFrame.getTiming());
                        }
                        // A null callback passed to init would throw here.
                        mCallback.onDecodedFrame(outputFrame, decodeTimeMs, qp, isRepeated);
                    }
                }
        );

        // Only ERROR goes to failure handling; any other status is returned as it is.
        if (videoCodecStatus == VideoCodecStatus.ERROR) {
            String implementationName = mVideoDecoder.getImplementationName();
            mVideoDecoder.release();
            mVideoDecoder = null;
            IllegalStateException error = new IllegalStateException("initDecode failed");
            videoCodecStatus = DecodeAdapterHelper.handleInitFailed(codecInfo, settings, implementationName, error);
        }
        return videoCodecStatus;
    }

    @Override
    public VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage) {
        if (mVideoDecoder == null) {
            return VideoCodecStatus.ERROR;
        }
        // Unlike CodecDecoderAdapter, exceptions from decode are not caught and reach the caller.
        VideoCodecStatus status = mVideoDecoder.decode(encodedImage, null);
        return status;
    }

    @Override
    public VideoCodecStatus onVideoDecodeRelease(String userId) {
        if (mVideoDecoder == null) {
            return VideoCodecStatus.OK;
        }
        // If release throws, mVideoDecoder stays set.
        VideoCodecStatus status = mVideoDecoder.release();
        mVideoDecoder = null;
        return status;
    }

}
