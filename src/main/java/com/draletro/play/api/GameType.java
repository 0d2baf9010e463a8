package com.draletro.play.api;

/** Kind of game, sent as the biz id of an extra launch parameter. */
public enum GameType {
    NORMAL, STEAM, LEGEND, CLOUD_NATIVE_GAME, PASS_THROUGH
}
