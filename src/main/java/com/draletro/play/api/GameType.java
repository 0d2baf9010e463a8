package com.draletro.play.api;

public enum GameType {
    ;
}
