package io.welvilio.vr;

import io.welvilio.VRtcContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the dumped frames as MP4 samples and writes the MP4 when the dump ends. The samples
 * start at the first key frame after the parameter sets (SPS and PPS, and VPS for H.265) have been
 * seen; earlier frames cannot be played and are left out.
 */
public class VideoDumpMuxer {
    private static final String TAG = "VideoDump";

    private final boolean mH265;
    private final String mPath;
    private final List<byte[]> mSamples = new ArrayList<>();
    private final List<Long> mPts = new ArrayList<>();
    private final List<Integer> mKeyFrames = new ArrayList<>();
    private byte[] mVps;
    private byte[] mSps;
    private byte[] mPps;
    private boolean mWritten;

    public VideoDumpMuxer(boolean h265, String path) {
        mH265 = h265;
        mPath = path;
    }

    /** One encoded frame (Annex B or length-prefixed) received ptsUs after the dump started. */
    public void writeSample(byte[] frame, long ptsUs) {
        for (byte[] nal : AnnexBBitstreamUtils.extractNalUnits(frame)) {
            int type = mH265 ? AnnexBBitstreamUtils.getH265NalType(nal) : AnnexBBitstreamUtils.getH264NalType(nal);
            if (mH265 && type == 32) {
                mVps = nal;
            } else if (type == (mH265 ? 33 : 7)) {
                mSps = nal;
            } else if (type == (mH265 ? 34 : 8)) {
                mPps = nal;
            }
        }
        boolean keyFrame = mH265 ? AnnexBBitstreamUtils.isH265Keyframe(frame) : AnnexBBitstreamUtils.isH264Keyframe(frame);
        if (mSamples.isEmpty() && (!keyFrame || mSps == null || mPps == null || (mH265 && mVps == null))) {
            return;
        }
        try {
            byte[] sample = AnnexBBitstreamUtils.prepareLengthPrefixedSample(frame);
            if (mH265) {
                sample = AnnexBBitstreamUtils.stripHevcParameterSets(sample);
            }
            if (sample == null || !AnnexBBitstreamUtils.isValidMp4Sample(sample)) {
                return;
            }
            mSamples.add(sample);
            mPts.add(ptsUs);
            if (keyFrame) {
                mKeyFrames.add(mSamples.size());
            }
        } catch (IOException e) {
            VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "dump mp4 sample skipped: " + e.getMessage());
        }
    }

    public void finalizeAndRelease() {
        if (!mSamples.isEmpty()) {
            try {
                VideoDumpMp4Writer.write(mPath, mH265, mVps, mSps, mPps, mSamples, mPts, mKeyFrames);
                mWritten = true;
            } catch (IOException e) {
                VRtcContext.logWrite(TAG, VRtcContext.ERROR, "dump mp4 write failed: " + e.getMessage());
            }
        }
        mSamples.clear();
        mPts.clear();
        mKeyFrames.clear();
    }

    public boolean isWritten() {
        return mWritten;
    }
}
