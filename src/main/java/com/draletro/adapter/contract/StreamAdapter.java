package com.draletro.adapter.contract;

/** The stream adapter as the SDK's codec switch sees it (every ConnectionBridge is one). */
public interface StreamAdapter {
    void switchCodec(boolean hevc);
}
