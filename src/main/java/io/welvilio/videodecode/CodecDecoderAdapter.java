/*
 * Wraps a decoder made by the factory's createRenderDecoder and forwards pause, resume, decode and
 * release to it. Init releases any earlier decoder before creating a new one. Creation or init
 * failures go to DecodeAdapterHelper, and the status that helper returns is what the caller gets.
 * mVideoDecoder is the only state. It is null before init, after a failed init and after release,
 * and decoding returns ERROR while it is null.
 */
package io.welvilio.videodecode;

import io.welvilio.EncodedImage;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoDecoderFactory;
import io.welvilio.VideoDecoderSettings;

public class CodecDecoderAdapter implements DecodeAdapter {

    private static final String TAG = "CodecDecoderAdapter";

    private VideoDecoderFactory videoDecoderFactory;
    private VideoDecoder mVideoDecoder;

    public CodecDecoderAdapter(VideoDecoderFactory videoDecoderFactory){
        this.videoDecoderFactory = videoDecoderFactory;
    }

    @Override
    public void onPaused() {
        if(mVideoDecoder != null){
            mVideoDecoder.pause();
        }
    }

    @Override
    public void onResumed() {
        if(mVideoDecoder != null){
            // Resuming calls startRender, which pairs with the pause call in onPaused.
            mVideoDecoder.startRender();
        }
    }

    @Override
    public VideoCodecStatus onVideoDecodeInit(final String userId, final VideoDecoderSettings settings, final VideoCodecInfo codecInfo,
                                              final VideoDecoder.Callback callback) {
        try {
            // Re-init releases the old decoder first, so two decoders never exist through this
            // adapter at once.
            if(mVideoDecoder != null){
                mVideoDecoder.release();
                mVideoDecoder = null;
            }

            mVideoDecoder = videoDecoderFactory.createRenderDecoder(codecInfo);
            if (mVideoDecoder == null) {
                VRtcContext.logWrite(TAG, VRtcContext.WATER, "createRenderDecoder failed, codec=" + codecInfo.getName());
                Throwable throwable = new IllegalStateException("createRenderDecoder returned null");
                return DecodeAdapterHelper.handleDecoderCreateFailed(codecInfo, settings, throwable);
            }
            VideoCodecStatus videoCodecStatus = mVideoDecoder.initDecode(settings, callback);
            // Only ERROR goes to failure handling; any other status is returned as it is. The
            // implementation name is read before release because the reference is dropped right
            // after.
            if (videoCodecStatus == VideoCodecStatus.ERROR) {
                String implementationName = mVideoDecoder.getImplementationName();
                mVideoDecoder.release();
                mVideoDecoder = null;
                IllegalStateException error = new IllegalStateException("initDecode failed");
                videoCodecStatus = DecodeAdapterHelper.handleInitFailed(codecInfo, settings, implementationName, error);
            }
            return videoCodecStatus;
        } catch (Exception e) {
            VRtcContext.onException(e);
            if (mVideoDecoder != null) {
                try {
                    mVideoDecoder.release();
                } catch (Exception releaseError) {
                    VRtcContext.onException(releaseError);
                }
                mVideoDecoder = null;
            }
            return DecodeAdapterHelper.handleDecoderCreateFailed(codecInfo, settings, e);
        }
    }

    @Override
    public VideoCodecStatus onVideoDecodeFrame(String userId, EncodedImage encodedImage) {
        if (mVideoDecoder == null) {
            return VideoCodecStatus.ERROR;
        }
        VideoCodecStatus status = VideoCodecStatus.OK;
        try {
            // A thrown exception becomes ERROR and is reported. The decoder is kept for the next
            // frame.
            status = mVideoDecoder.decode(encodedImage, null);
        } catch (Exception e) {
            status = VideoCodecStatus.ERROR;
            VRtcContext.onException(e);
        }
        return status;
    }

    @Override
    public VideoCodecStatus onVideoDecodeRelease(String userId) {
        VideoCodecStatus status = VideoCodecStatus.OK;
        if (mVideoDecoder != null) {
            try {
                // The status from release is returned. If release throws, the status stays OK and
                // the reference is still dropped.
                status = mVideoDecoder.release();
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
            mVideoDecoder = null;
        }
        return status;
    }

}
