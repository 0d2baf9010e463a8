package com.draletro.core.datacenter.entity;

public class GamePadAllEntity {
    public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean> getKey_map() { return null; }
    public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapNewBean> getKey_map_new() { return null; }
    public java.lang.Object getShielded() { return null; }
    public static class KeyMapBean {
        public boolean getInput_type() { return false; }
        public void getMap_list() {}
        public static class MapListBean {
            public boolean getClickType() { return false; }
            public int getDirection_type() { return (int) 0; }
            public java.util.List<java.lang.Integer> getInput_cmd() { return null; }
            public int getKey_type() { return (int) 0; }
            public java.lang.Object getLongClickTimeOut() { return null; }
            public java.lang.Object getOutput() { return null; }
            public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean> getOutput_cmd() { return null; }
            public static class OutputBean {
            }
            public static class OutputCmdBean {
                public java.lang.Object getCmd() { return null; }
            }
        }
    }
    public static class KeyMapNewBean {
        public boolean getInput_type() { return false; }
        public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean> getMap_list() { return null; }
        public static class MapListBean {
        }
    }
    public static class ShieldedBean {
        public static class AreaBean {
            public int getHeight() { return (int) 0; }
            public int getLeft() { return (int) 0; }
            public int getTop() { return (int) 0; }
            public int getWidth() { return (int) 0; }
        }
    }
}
