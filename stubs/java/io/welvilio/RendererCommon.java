package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class RendererCommon {
    public static class ScalingType {
        public static final int SCALE_ASPECT_FILL = 1;
    }
}
