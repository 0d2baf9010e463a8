package com.draletro.play.api;

/** Actions the app can send to the cloud game with data. */
public enum GameAction {
    ACTIVITY_EXTRA
}
