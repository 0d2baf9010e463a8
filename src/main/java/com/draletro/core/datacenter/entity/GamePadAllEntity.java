/*
 * Data classes for a controller mapping: key maps, new-style key maps and a set of shielded screen
 * areas. The fields have snake_case names and no setters or constructors, so only a reflective
 * JSON mapper can fill them. Any list or object missing from the input stays null. Each key map
 * groups entries by input type, and each entry ties input command codes to output commands.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/** The game's controller mapping (JSON from the server): key maps, the new-style key maps and shielded touch areas. */
public class GamePadAllEntity {
    /**
     * All three top-level values are null when their key is absent, so callers check before
     * iterating.
     */
    private List<KeyMapBean> key_map;
    private List<KeyMapNewBean> key_map_new;
    private ShieldedBean shielded;

    public List<KeyMapBean> getKey_map() { return key_map; }
    public List<KeyMapNewBean> getKey_map_new() { return key_map_new; }
    public ShieldedBean getShielded() { return shielded; }

    /** A key map for one input type (0 gamepad, 1 keyboard ...). */
    public static class KeyMapBean {
        private int input_type;
        private List<MapListBean> map_list;

        public int getInput_type() { return input_type; }
        public List<MapListBean> getMap_list() { return map_list; }

        public static class MapListBean {
            private int key_type;
            private int direction_type;
            /**
             * Input command codes for this entry; nothing here bounds their count or range.
             */
            private List<Integer> input_cmd;
            private List<OutputCmdBean> output_cmd;

            public int getKey_type() { return key_type; }
            public int getDirection_type() { return direction_type; }
            public List<Integer> getInput_cmd() { return input_cmd; }
            public List<OutputCmdBean> getOutput_cmd() { return output_cmd; }

            /**
             * One output action, given as an output type and its integer command codes.
             */
            public static class OutputCmdBean {
                private int output_type;
                private List<Integer> cmd;

                public int getOutput_type() { return output_type; }
                public List<Integer> getCmd() { return cmd; }
            }
        }
    }

    /** New-style key map: each input maps to a list of outputs, each with its commands. */
    public static class KeyMapNewBean {
        private int input_type;
        private List<MapListBean> map_list;

        public int getInput_type() { return input_type; }
        public List<MapListBean> getMap_list() { return map_list; }

        public static class MapListBean {
            private int key_type;
            private int clickType;
            private int direction_type;
            /**
             * Boxed, so a missing value stays null; the getter turns null into 0, e.g. an entry
             * without longClickTimeOut reports 0L.
             */
            private Long longClickTimeOut;
            private List<Integer> input_cmd;
            private List<OutputBean> output;

            public int getKey_type() { return key_type; }
            public int getClickType() { return clickType; }
            public int getDirection_type() { return direction_type; }
            public Long getLongClickTimeOut() { return longClickTimeOut == null ? 0L : longClickTimeOut; }
            public List<Integer> getInput_cmd() { return input_cmd; }
            public List<OutputBean> getOutput() { return output; }

            /**
             * Each output carries its own commands under a rspType, so one input entry can lead to
             * several output lists.
             */
            public static class OutputBean {
                private int rspType;
                private List<OutputCmdBean> output_cmd;

                public int getRspType() { return rspType; }
                public List<OutputCmdBean> getOutput_cmd() { return output_cmd; }

                public static class OutputCmdBean {
                    private int output_type;
                    private List<Integer> cmd;

                    public int getOutput_type() { return output_type; }
                    public List<Integer> getCmd() { return cmd; }
                }
            }
        }
    }

    /** Screen areas where touches are not sent, in the cloud screen's coordinates. */
    public static class ShieldedBean {
        private int screenSizeWidth;
        /**
         * Spelled Hight in both the field and its getter.
         */
        private int screenSizeHight;
        private List<AreaBean> area;

        public int getScreenSizeWidth() { return screenSizeWidth; }
        public int getScreenSizeHight() { return screenSizeHight; }
        public List<AreaBean> getArea() { return area; }

        /**
         * A rectangle given as a left/top origin plus width and height, not right/bottom edges;
         * e.g. left 100 and width 50 cover x from 100 to 150.
         */
        public static class AreaBean {
            private int left;
            private int top;
            private int width;
            private int height;

            public int getLeft() { return left; }
            public int getTop() { return top; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
        }
    }
}
