package com.controller.keyboard.engine;

public class LayoutEntry {
    public LayoutEntry() {}
    public LayoutEntry(int a0) {}
    public void add(java.lang.Object a0) {}
    public java.util.List<com.controller.keyboard.engine.KeyEntity> get(int a0) { return null; }
    public com.controller.keyboard.engine.LayoutEntry newCopy() { return null; }
    public int size() { return (int) 0; }
}
