package com.controller.keyboard.engine;

public class RowEntity {
    public void add(com.controller.keyboard.engine.KeyEntity a0) {}
    public void addAll(com.controller.keyboard.engine.RowEntity a0) {}
}
