package com.draletro.core.datacenter.entity;

public class LsLaunchRspEntity {
    public java.lang.String aSessionId;
    public java.lang.Object cSessionId;
    public int colorSpace;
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
    public java.util.List<java.lang.String> supportInputLabelList;
    public java.lang.Object supportMultiTouch;
    public java.lang.Object useStandaloneDcSctp;
    public java.lang.String vSessionId;
    public java.lang.Object videoCodec;
    public java.lang.Object videoCodecProfile;
    public java.lang.Object waitSecondsAfterRR1;
    private int retCodeValue;
    private com.draletro.core.datacenter.entity.LsLaunchRspEntity.VPadInfo vPadResponseBodyValue;
    public int getRetCode() { return retCodeValue; }
    public com.draletro.core.datacenter.entity.LsLaunchRspEntity.VPadInfo getVPadResponseBody() { return vPadResponseBodyValue; }
    public static class PlotConfig {
        public boolean enableLsPlot;
        public java.lang.String lsPlotFileRoot;
        public java.lang.String lsPlotInfluxdbAddress;
        public java.lang.String lsPlotInfluxdbToken;
        public java.lang.String lsPlotVmid;
    }
    public static class SceneWindowsExBean {
        private com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean descValue;
        private java.lang.String descriptionValue;
        private int indexValue;
        private int modeValue;
        public com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean getDesc() { return descValue; }
        public java.lang.String getDescription() { return descriptionValue; }
        public int getIndex() { return indexValue; }
        public int getMode() { return modeValue; }
        public static class DescBean {
            private java.util.List<com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleListValue;
            public java.util.List<com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> getModuleList() { return moduleListValue; }
            public static class ModuleListBean {
                private com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.ClickPostionBean clickPostionValue;
                private int clickTypeValue;
                private com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.LayoutBean layoutValue;
                private int moduleIdValue;
                private int rspTypeValue;
                public com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.ClickPostionBean getClickPostion() { return clickPostionValue; }
                public int getClickType() { return clickTypeValue; }
                public com.draletro.core.datacenter.entity.LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.LayoutBean getLayout() { return layoutValue; }
                public int getModuleId() { return moduleIdValue; }
                public int getRspType() { return rspTypeValue; }
                public static class ClickPostionBean {
                    private float xValue;
                    private float yValue;
                    public float getX() { return xValue; }
                    public float getY() { return yValue; }
                }
                public static class LayoutBean {
                    private int heightValue;
                    private int leftValue;
                    private int topValue;
                    private int widthValue;
                    public int getHeight() { return heightValue; }
                    public int getLeft() { return leftValue; }
                    public int getTop() { return topValue; }
                    public int getWidth() { return widthValue; }
                }
            }
        }
    }
    public static class VPadInfo {
        public java.lang.Object maxVpadNum;
        public int vpadCapability;
    }
}
