package com.draletro.play.api;

public class AllocType {
    public static com.draletro.play.api.AllocType Auth;
    public static com.draletro.play.api.AllocType Local;
    public com.pb.nano.Zennorio.CGMessage parseFrom(byte[] a0) { return null; }
}
