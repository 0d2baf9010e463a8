package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the native streaming engine's H.264 encoder (no codec here): each frame comes out
// as one Annex B slice NAL unit, IDR for the first frame and when a key frame is asked for,
// carrying the picture's first luma row; size, rotation and capture time are the frame's.
public class VideoEncoder {
    private Settings settings;
    private Callback callback;
    private boolean keyFrameDue;

    public VideoCodecStatus initEncode(Settings settings, Callback callback) {
        if (settings == null || callback == null || settings.width <= 0 || settings.height <= 0) {
            return VideoCodecStatus.ERR_PARAMETER;
        }
        this.settings = settings;
        this.callback = callback;
        keyFrameDue = true;
        return VideoCodecStatus.OK;
    }

    public synchronized VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        if (callback == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        boolean key = keyFrameDue;
        for (EncodedImage.FrameType type : info.frameTypes) {
            key |= type == EncodedImage.FrameType.VideoFrameKey;
        }
        keyFrameDue = false;
        VideoFrame.Buffer buffer = frame.getBuffer();
        int width = buffer != null ? buffer.getWidth() : settings.width;
        int height = buffer != null ? buffer.getHeight() : settings.height;
        byte[] row = new byte[width];
        if (buffer instanceof CameraVideoCapturer.Picture) {
            System.arraycopy(((CameraVideoCapturer.Picture) buffer).data, 0, row, 0, width);
        }
        ByteBuffer nal = ByteBuffer.allocate(5 + row.length);
        nal.put(new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41)}).put(row).flip();
        EncodedImage image = new EncodedImage(nal, width, height, frame.getTimestampNs(),
                key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta);
        image.rotation = frame.getRotation();
        callback.onEncodedFrame(image, new CodecSpecificInfo());
        return VideoCodecStatus.OK;
    }

    public synchronized VideoCodecStatus release() {
        callback = null;
        return VideoCodecStatus.OK;
    }

    public static interface Callback {
        void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);
    }
    public static class CodecSpecificInfo {
    }
    public static class EncodeInfo {
        public final EncodedImage.FrameType[] frameTypes;

        public EncodeInfo(EncodedImage.FrameType[] frameTypes) {
            this.frameTypes = frameTypes;
        }
    }
    public static class Settings {
        public final int width;
        public final int height;
        public final int startBitrate;
        public final int maxFramerate;

        public Settings(int numberOfCores, int width, int height, int startBitrate, int maxFramerate,
                        int numberOfSimulcastStreams, boolean automaticResizeOn, Object capabilities) {
            this.width = width;
            this.height = height;
            this.startBitrate = startBitrate;
            this.maxFramerate = maxFramerate;
        }
    }
}
