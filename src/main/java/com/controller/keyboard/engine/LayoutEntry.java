package com.controller.keyboard.engine;

public class LayoutEntry {
    public LayoutEntry() {}
    public LayoutEntry(int a0) {}
    public void add(java.lang.Object a0) {}
    public com.controller.keyboard.engine.LayoutEntry newCopy() { return null; }
}
