package com.controller.keyboard.engine;

public class Context extends io.welvilio.SurfaceTextureHelper {
    public com.controller.keyboard.engine.KeyBoardType keyBoardType;
}
