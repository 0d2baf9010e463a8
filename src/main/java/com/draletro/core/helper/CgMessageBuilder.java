package com.draletro.core.helper;

public class CgMessageBuilder {
    public static com.draletro.play.api.AllocType buildAllocVPad(java.lang.String a0, int a1, int a2, com.draletro.play.api.AllocType a3) { return null; }
    public static com.google.protobuf.nano.MessageNano buildAppEventAck(java.lang.String a0) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildConfirmStream(java.lang.String a0, boolean a1) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildDeviceSummary(java.lang.String a0) { return null; }
    public static java.lang.Object buildFreeVPad(java.lang.String a0, int a1, int a2) { return null; }
    public static java.lang.Object buildFreeVPad(java.lang.String a0, short a1, int a2) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildGetSessionOption(java.lang.String a0, java.lang.String a1) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildRecycleVPad(java.lang.String a0, int a1, long a2) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildSetHostMethod(java.lang.String a0) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildSetSessionOption(java.lang.String a0, int a1, int a2, int a3, int a4, boolean a5) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildSpareAddressRequest(java.lang.String a0) { return null; }
    public static java.lang.Object buildStopStream(java.lang.String a0, int a1) { return null; }
    public static java.lang.Object buildStopStream(java.lang.String a0, java.lang.Object a1) { return null; }
    public static com.pb.nano.Zennorio.CGMessage buildTransAck(java.lang.String a0) { return null; }
    public static java.util.List<?> toPadInfoList(java.lang.Object[] a0) { return null; }
}
