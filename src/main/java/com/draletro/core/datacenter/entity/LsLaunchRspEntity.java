package com.draletro.core.datacenter.entity;

public class LsLaunchRspEntity {
    public java.lang.String aSessionId;
    public java.lang.Object cSessionId;
    public com.draletro.play.api.ColorSpaceMapper colorSpace;
    public int desktopHeight;
    public int desktopWidth;
    public java.lang.Object enableAudioDownlinkProcess;
    public java.lang.Object enableVideoDownlinkProcess;
    public java.lang.Object finalCodec;
    public java.lang.Object gameServerType;
    public java.lang.Object lsVersion;
    public com.draletro.core.datacenter.entity.LsLaunchRspEntity.PlotConfig plotConfig;
    public int retCode;
    public java.lang.Object sceneWindowsEx;
    public java.lang.Object srLevel;
    public long startupWaitSeconds;
    public java.lang.Object supportInputAudio;
    public java.lang.Object supportInputLabelList;
    public java.lang.Object supportMultiTouch;
    public java.lang.Object useStandaloneDcSctp;
    public java.lang.String vSessionId;
    public java.lang.Object videoCodec;
    public java.lang.Object videoCodecProfile;
    public java.lang.Object waitSecondsAfterRR1;
    public boolean getRetCode() { return false; }
    public com.draletro.core.datacenter.entity.LsLaunchRspEntity.VPadInfo getVPadResponseBody() { return null; }
    public static class PlotConfig {
        public boolean enableLsPlot;
        public java.lang.String lsPlotFileRoot;
        public java.lang.String lsPlotInfluxdbAddress;
        public java.lang.String lsPlotInfluxdbToken;
        public java.lang.String lsPlotVmid;
    }
    public static class SceneWindowsExBean {
        public java.lang.Object getDesc() { return null; }
        public java.lang.String getDescription() { return null; }
        public int getIndex() { return (int) 0; }
        public int getMode() { return (int) 0; }
        public static class DescBean {
            public static class ModuleListBean {
                public com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.ClickPostionBean getClickPostion() { return null; }
                public boolean getClickType() { return false; }
                public java.lang.Object getLayout() { return null; }
                public boolean getModuleId() { return false; }
                public int getRspType() { return (int) 0; }
                public static class ClickPostionBean {
                    public byte[] getX() { return null; }
                    public byte[] getY() { return null; }
                }
            }
        }
    }
    public static class VPadInfo {
        public java.lang.Object maxVpadNum;
        public int vpadCapability;
    }
}
