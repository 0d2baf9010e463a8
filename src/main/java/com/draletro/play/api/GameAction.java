package com.draletro.play.api;

public class GameAction {
    public java.lang.String name() { return null; }
}
