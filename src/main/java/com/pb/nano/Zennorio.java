package com.pb.nano;

public class Zennorio {
    public static class CGCCfmStreamStatus {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGCCfmStreamStatus parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGCfmGameCharge {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGCfmGameCharge parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGCfmGameStatus {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGCfmGameStatus parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGCfmSystem {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGCfmSystem parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGMessage extends com.google.protobuf.nano.MessageNano {
        public int cmdtype;
        public com.pb.nano.Zennorio.CGRspLogin payload;
        public static com.pb.nano.Zennorio.CGMessage parseFrom(byte[] a0) { return null; }
    }
    public static class CGNtfAppEvent {
        public java.lang.String code;
        public java.lang.String extra;
        public java.lang.Object header;
        public java.lang.Object isTerminal;
        public java.lang.Object msg;
        public java.lang.Object reportCode;
        public static com.pb.nano.Zennorio.CGNtfAppEvent parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfCodecEvent {
        public java.lang.Object decodeInfo;
        public int event;
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGNtfCodecEvent parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameCharge {
        public int chargeEvent;
        public java.lang.Object header;
        public java.lang.Object leftDuration;
        public static com.pb.nano.Zennorio.CGNtfGameCharge parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameEvent {
        public long assistant;
        public int event;
        public java.lang.Object header;
        public long[] player;
        public static com.pb.nano.Zennorio.CGNtfGameEvent parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfGameStatus {
        public com.pb.nano.Zennorio.CommonResult failureReason;
        public int gameStatus;
        public java.lang.Object header;
        public java.lang.Object remainIdleDuration;
        public static com.pb.nano.Zennorio.CGNtfGameStatus parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfPadEvent {
        public int event;
        public java.lang.Object header;
        public long[] player;
        public java.lang.Object vpadId;
        public static com.pb.nano.Zennorio.CGNtfPadEvent parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGNtfSystem {
        public java.lang.Object header;
        public int message;
        public int type;
        public static com.pb.nano.Zennorio.CGNtfSystem parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspAllocSpareAddress {
        public java.lang.Object header;
        public java.lang.Object resourceAddresses;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspAllocSpareAddress parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspAllocVPad {
        public java.lang.Object dpadId;
        public java.lang.Object gameResource;
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public java.lang.Object vpadId;
        public static com.pb.nano.Zennorio.CGRspAllocVPad parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspChargeInfo {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGRspChargeInfo parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspExitGame {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspExitGame parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspFreeVPad {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspFreeVPad parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspGameDetail {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspGameDetail parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspGameList {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspGameList parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspHeartbeat {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspHeartbeat parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspIDevSummary {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public com.pb.nano.Zennorio.UserInputDevInfo[] userIdevInfo;
        public static com.pb.nano.Zennorio.CGRspIDevSummary parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLaunchGame {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspLaunchGame parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLaunchRank {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspLaunchRank parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLogin {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspLogin parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspLogout {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspLogout parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspMyGameList {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspMyGameList parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspPlayingInfo {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspPlayingInfo parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRecycleVPad {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspRecycleVPad parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRegister {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspRegister parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspRelaunchGame {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspRelaunchGame parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSessionOption {
        public boolean dropArchive;
        public java.lang.Object header;
        public int heartbeatTimeout;
        public int inactiveAlert;
        public int inactiveTimeout;
        public com.pb.nano.Zennorio.CommonResult result;
        public int roomHeartbeatTimeout;
        public com.pb.nano.Zennorio.CGRspSessionOption sessionOption;
        public static com.pb.nano.Zennorio.CGRspSessionOption parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSetHostMethod {
        public int decodeExchange;
        public java.lang.Object decodeInfo;
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspSetHostMethod parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspSetSessionOption {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspSetSessionOption parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspUpdateDecodeInfo {
        public java.lang.Object header;
        public static com.pb.nano.Zennorio.CGRspUpdateDecodeInfo parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CGRspUserToken {
        public java.lang.Object header;
        public com.pb.nano.Zennorio.CommonResult result;
        public static com.pb.nano.Zennorio.CGRspUserToken parseFrom(java.lang.Object a0) { return null; }
    }
    public static class CommonResult {
        public int errcode;
        public int gerrcode;
        public int message;
    }
    public static class ExtraParam {
        public java.lang.Object bizId;
        public java.lang.Object bizParam;
        public java.lang.Object bizVersion;
    }
    public static class PadInfo {
        public java.lang.Object dpadId;
        public java.lang.Object vpadId;
    }
    public static class UserInputDevInfo {
        public long[] player;
        public java.lang.Object vpadId;
    }
}
