package com.controller.keyboard.engine;

public class LayoutEntry extends com.pb.nano.Zennorio.CommonResult {
    public int errcode;
    public int gerrcode;
    public java.lang.String message;
    public LayoutEntry() {}
    public LayoutEntry(int a0) {}
    public void add(com.controller.keyboard.engine.RowEntity a0) {}
    public com.controller.keyboard.engine.LayoutEntry newCopy() { return null; }
}
