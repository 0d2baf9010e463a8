package com.pb.nano;

public class Zennorio {
    public static java.lang.Object CGCfmGameCharge;
    public static com.draletro.play.api.AllocType CGMessage;
    public static class CGCCfmStreamStatus {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGCfmGameCharge {
        public java.lang.Object header;
    }
    public static class CGCfmGameStatus {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGCfmSystem {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGMessage extends com.google.protobuf.nano.MessageNano {
        public int cmdtype;
        public java.lang.Object payload;
    }
    public static class CGNtfAppEvent {
        public java.lang.String code;
        public java.lang.Object extra;
        public java.lang.Object header;
        public java.lang.Object isTerminal;
        public java.lang.String msg;
        public java.lang.Object reportCode;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfCodecEvent {
        public java.lang.Object decodeInfo;
        public byte[] event;
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameCharge {
        public int chargeEvent;
        public java.lang.Object header;
        public java.lang.Object leftDuration;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameEvent {
        public long assistant;
        public byte[] event;
        public java.lang.Object header;
        public long[] player;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameStatus {
        public com.pb.nano.Zennorio.CommonResult failureReason;
        public int gameStatus;
        public java.lang.Object header;
        public java.lang.Object remainIdleDuration;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfPadEvent {
        public byte[] event;
        public java.lang.Object header;
        public long[] player;
        public long vpadId;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfSystem {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CGMessage message;
        public com.controller.keyboard.engine.KeyType type;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspAllocSpareAddress {
        public java.lang.Object header;
        public java.lang.Object resourceAddresses;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspAllocVPad {
        public long dpadId;
        public java.lang.Object gameResource;
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public long vpadId;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspChargeInfo {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspExitGame {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspFreeVPad {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspGameDetail {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspGameList {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspHeartbeat {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspIDevSummary {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public com.pb.nano.Zennorio.UserInputDevInfo[] userIdevInfo;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLaunchGame {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLaunchRank {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLogin {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLogout {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspMyGameList {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspPlayingInfo {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRecycleVPad {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRegister {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRelaunchGame {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSessionOption {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public java.lang.Object sessionOption;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSetHostMethod {
        public int decodeExchange;
        public java.lang.Object decodeInfo;
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSetSessionOption {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspUpdateDecodeInfo {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspUserToken {
        public java.lang.Object header;
        public com.controller.keyboard.engine.LayoutEntry result;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CommonResult {
        public int errcode;
        public int gerrcode;
        public com.pb.nano.Zennorio.CGMessage message;
    }
    public static class ExtraParam {
        public java.lang.Object bizId;
        public java.lang.Object bizParam;
        public java.lang.Object bizVersion;
    }
    public static class PadInfo {
        public long dpadId;
        public long vpadId;
    }
    public static class UserInputDevInfo {
        public long[] player;
        public long vpadId;
    }
}
