package com.draletro.play.api;

/** Ways of joining a cloud game session. */
public enum PlayMode {
    Normal, Watch, Assist, Against, Meeting, CutScreen
}
