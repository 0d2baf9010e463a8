package com.draletro.play.api;

public class AllocType extends com.pb.nano.Zennorio.CGMessage {
    public static com.draletro.play.api.AllocType Auth;
    public static com.draletro.play.api.AllocType Local;
}
