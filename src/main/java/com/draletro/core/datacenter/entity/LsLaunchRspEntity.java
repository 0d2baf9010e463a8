/*
 * Data holder for a launch reply. It carries a return code, session ids, signalling and engine
 * addresses, desktop size, codec settings, plot settings, scene window layouts and virtual-pad
 * limits. Most fields are public and read directly. The virtual-pad block is private and reached
 * only through getVPadResponseBody, and the scene window beans expose getters only. Nested objects
 * and lists missing from the reply stay null, and numbers default to 0.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/** The LS /launch reply (Gson bean: the field names are the JSON keys). */
public class LsLaunchRspEntity {
    public int retCode;
    /** The RTC signalling address (protocols 1 and 4). */
    public String signalHost;
    public int signalPort;
    public String aSessionId;
    public String vSessionId;
    public String cSessionId;
    public int colorSpace;
    public int desktopWidth;
    public int desktopHeight;
    /** The cloud engine's file service: address, base port and the key of its file URLs. */
    public String engineServerIp;
    public int engineServerBasePort;
    public String engineSessionKey;
    public boolean enableAudioDownlinkProcess;
    public boolean enableVideoDownlinkProcess;
    public int finalCodec;
    public int gameServerType;
    public String lsVersion;
    public PlotConfig plotConfig;
    public List<SceneWindowsExBean> sceneWindowsEx;
    public int srLevel;
    /**
     * Held as a long, whereas waitSecondsAfterRR1 is an int.
     */
    public long startupWaitSeconds;
    public boolean supportInputAudio;
    public List<String> supportInputLabelList;
    public boolean supportMultiTouch;
    public boolean useStandaloneDcSctp;
    public String videoCodec;
    public int videoCodecProfile;
    public int waitSecondsAfterRR1;
    /**
     * Private, with a getter that capitalizes VPad; the field name vpadResponseBody is the JSON
     * key that fills it.
     */
    private VPadInfo vpadResponseBody;

    /**
     * Returns the same value as the public retCode field, so either may be read.
     */
    public int getRetCode() {
        return retCode;
    }

    public VPadInfo getVPadResponseBody() {
        return vpadResponseBody;
    }

    /**
     * Plot settings returned with the launch; all five fields are public, and each is null or
     * false when its key is absent.
     */
    public static class PlotConfig {
        public boolean enableLsPlot;
        public String lsPlotFileRoot;
        public String lsPlotInfluxdbAddress;
        public String lsPlotInfluxdbToken;
        public String lsPlotVmid;
    }

    /**
     * One scene window: an index and a mode, plus a plain description string and a structured desc
     * that holds its module list.
     */
    public static class SceneWindowsExBean {
        private DescBean desc;
        private String description;
        private int index;
        private int mode;

        public DescBean getDesc() {
            return desc;
        }

        public String getDescription() {
            return description;
        }

        public int getIndex() {
            return index;
        }

        public int getMode() {
            return mode;
        }

        public static class DescBean {
            private List<ModuleListBean> moduleList;

            public List<ModuleListBean> getModuleList() {
                return moduleList;
            }

            public static class ModuleListBean {
                /**
                 * Spelled clickPostion in the field, the getter and the class name alike.
                 */
                private ClickPostionBean clickPostion;
                /**
                 * clickType and rspType are raw ints; this class gives them no named values.
                 */
                private int clickType;
                private LayoutBean layout;
                private int moduleId;
                private int rspType;

                public ClickPostionBean getClickPostion() {
                    return clickPostion;
                }

                public int getClickType() {
                    return clickType;
                }

                public LayoutBean getLayout() {
                    return layout;
                }

                public int getModuleId() {
                    return moduleId;
                }

                public int getRspType() {
                    return rspType;
                }

                /**
                 * A click point held as two floats, separate from the integer layout rectangle.
                 */
                public static class ClickPostionBean {
                    private float x;
                    private float y;

                    public float getX() {
                        return x;
                    }

                    public float getY() {
                        return y;
                    }
                }

                /**
                 * An integer rectangle given as left/top plus width and height; e.g. left 20, top
                 * 40, width 100 and height 60 span x 20 to 120 and y 40 to 100.
                 */
                public static class LayoutBean {
                    private int height;
                    private int left;
                    private int top;
                    private int width;

                    public int getHeight() {
                        return height;
                    }

                    public int getLeft() {
                        return left;
                    }

                    public int getTop() {
                        return top;
                    }

                    public int getWidth() {
                        return width;
                    }
                }
            }
        }
    }

    /**
     * Virtual-pad limits; both ints are 0 when the block is present without these keys, and the
     * whole object is null when the block is absent.
     */
    public static class VPadInfo {
        public int maxVpadNum;
        public int vpadCapability;
    }
}
