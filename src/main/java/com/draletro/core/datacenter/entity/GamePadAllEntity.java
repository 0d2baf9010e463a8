package com.draletro.core.datacenter.entity;

public class GamePadAllEntity {
    private java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean> key_mapValue;
    private java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapNewBean> key_map_newValue;
    private java.lang.Object shieldedValue;
    public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean> getKey_map() { return key_mapValue; }
    public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapNewBean> getKey_map_new() { return key_map_newValue; }
    public java.lang.Object getShielded() { return shieldedValue; }
    public static class KeyMapBean {
        private boolean input_typeValue;
        public boolean getInput_type() { return input_typeValue; }
        public void getMap_list() {}
        public static class MapListBean {
            private boolean clickTypeValue;
            private int direction_typeValue;
            private java.util.List<java.lang.Integer> input_cmdValue;
            private int key_typeValue;
            private java.lang.Object longClickTimeOutValue;
            private java.lang.Object outputValue;
            private java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean> output_cmdValue;
            public boolean getClickType() { return clickTypeValue; }
            public int getDirection_type() { return direction_typeValue; }
            public java.util.List<java.lang.Integer> getInput_cmd() { return input_cmdValue; }
            public int getKey_type() { return key_typeValue; }
            public java.lang.Object getLongClickTimeOut() { return longClickTimeOutValue; }
            public java.lang.Object getOutput() { return outputValue; }
            public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean.OutputCmdBean> getOutput_cmd() { return output_cmdValue; }
            public static class OutputBean {
            }
            public static class OutputCmdBean {
                private java.lang.Object cmdValue;
                public java.lang.Object getCmd() { return cmdValue; }
            }
        }
    }
    public static class KeyMapNewBean {
        private boolean input_typeValue;
        private java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean> map_listValue;
        public boolean getInput_type() { return input_typeValue; }
        public java.util.List<com.draletro.core.datacenter.entity.GamePadAllEntity.KeyMapBean.MapListBean> getMap_list() { return map_listValue; }
        public static class MapListBean {
        }
    }
    public static class ShieldedBean {
        public static class AreaBean {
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
