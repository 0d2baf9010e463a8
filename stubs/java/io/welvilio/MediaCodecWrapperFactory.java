package io.welvilio;

import android.media.MediaCodec;

import java.io.IOException;

// Stand-in for the RTC library's codec factory (not in the tree): opens a device codec by name.
public class MediaCodecWrapperFactory {
    public MediaCodecWrapper createByCodecName(String name) throws IOException {
        return new MediaCodecWrapper(MediaCodec.createByCodecName(name));
    }
}
