package com.draletro.play.api;

/** Which stream data the app takes: none, the encoded frames instead of rendering, or the decoded frames beside rendering. */
public enum EDataScene {
    DATA_SCENE_AFTER_DECODE_WITH_RENDER(4), DATA_SCENE_BEFORE_DECODE(1), DATA_SCENE_NONE(0);

    private final int code;

    EDataScene(int code) {
        this.code = code;
    }

    /** The engine's scene code (VRtcContext.DATA_SCENE_*). */
    public int getCode() {
        return code;
    }
}
