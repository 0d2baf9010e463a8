/*
 * Plain data holder for an area access response: a ret part and a body part, each reached through
 * getters and setters with no checks or logic besides DialPoint.toString. Nested static classes
 * mirror the nested structure: BodyBean holds access addresses with a spare list, client location,
 * queue position, dial points, game info and RTC values. Numbers are primitives, so a value that
 * was never set reads as 0, and objects, strings and lists read as null. Getters return the stored
 * references, so changing a returned list changes the one held here.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/**
 * No serialization annotations appear on the fields, so any binding by field name depends on these
 * exact snake_case names, and renaming one changes the key it maps to.
 */
public class AreaAccessInfo {

    /**
     * Both parts are null until set, so callers must check them before calling nested getters.
     */
    private BodyBean body;
    private RetBean ret;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    /**
     * Unlike the outer class, its accessor names mostly keep the snake_case field names, with a
     * few exceptions noted below.
     */
    public static class BodyBean {

        private AccessInfoBean access_info;
        private ClientInfo client_info;
        private QueueInfo queue_info;
        /**
         * These ints and the longs below default to 0, so "not set" and zero can't be told apart.
         */
        private int left_duration;
        private int biz_type;
        private int rset_source;
        private DialPoint dialpoint;
        private GameInfoBean game_info;
        private String token;
        private int ugid;
        /**
         * uid and uuid are long while ugid and gid are int; a value above the int range only fits
         * in the long fields.
         */
        private long uid;
        private int gid;
        private int migu_start_overtime;
        private long uuid;
        /**
         * Its accessors are named getGameDataLogAddress and setGameDataLogAddress, so a
         * bean-property view sees a different name than the field.
         */
        private String game_data_log_address;
        private String flow_id;
        private RtcInfo rtc;
        
        /**
         * Static and not final: it belongs to the class, not to a parsed body, and any code that
         * changes it changes it for every reader.
         */
        public static int TYPE_RSET_FAIL = 2;

        public RtcInfo getRtc() {
            return rtc;
        }

        public void setRtc(RtcInfo rtc) {
            this.rtc = rtc;
        }

        /**
         * Three int values with no logic; each reads 0 when never set.
         */
        public static class RtcInfo {

            private int value;
            private int depth;
            private int count;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public int getDepth() {
                return depth;
            }

            public void setDepth(int depth) {
                this.depth = depth;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Accessor names keep the underscore, so callers use getFlow_id rather than a camel-case
         * name.
         */
        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public String getGameDataLogAddress() {
            return game_data_log_address;
        }

        /**
         * The parameter name differs from the field, but it writes game_data_log_address directly.
         */
        public void setGameDataLogAddress(String mGameDataLogAddress) {
            this.game_data_log_address = mGameDataLogAddress;
        }

        public int getLeft_duration() {
            return left_duration;
        }

        public void setLeft_duration(int left_duration) {
            this.left_duration = left_duration;
        }

        public int getBiz_type() {
            return biz_type;
        }

        public void setBiz_type(int biz_type) {
            this.biz_type = biz_type;
        }

        public int getRset_source() {
            return rset_source;
        }

        public void setRset_source(int rset_source) {
            this.rset_source = rset_source;
        }

        public DialPoint getDialpoint() {
            return dialpoint;
        }

        public void setDialpoint(final DialPoint dialpoint) {
            this.dialpoint = dialpoint;
        }

        public AccessInfoBean getAccess_info() {
            return access_info;
        }

        public void setAccess_info(AccessInfoBean access_info) {
            this.access_info = access_info;
        }

        public ClientInfo getClient_info() {
            return client_info;
        }

        public void setClient_info(ClientInfo client_info) {
            this.client_info = client_info;
        }

        public QueueInfo getQueue_info() {
            return queue_info;
        }

        public void setQueue_info(QueueInfo queue_info) {
            this.queue_info = queue_info;
        }

        public GameInfoBean getGame_info() {
            return game_info;
        }

        public void setGame_info(GameInfoBean game_info) {
            this.game_info = game_info;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getUgid() {
            return ugid;
        }

        public void setUgid(int ugid) {
            this.ugid = ugid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        /**
         * Another accessor whose name is camel-case while its field is snake_case.
         */
        public int getMiguStartOvertime() {
            return migu_start_overtime;
        }

        public void setMiguStartOvertime(final int migu_start_overtime) {
            this.migu_start_overtime = migu_start_overtime;
        }

        public long getUuid() {
            return uuid;
        }

        public void setUuid(long uuid) {
            this.uuid = uuid;
        }

        /**
         * Holds a URL string and an int room id; neither is checked or parsed here.
         */
        public static class GameInfoBean {

            private String control_info_url;
            private int roomid;

            public String getControl_info_url() {
                return control_info_url;
            }

            public void setControl_info_url(String control_info_url) {
                this.control_info_url = control_info_url;
            }

            public int getRoomid() {
                return roomid;
            }

            public void setRoomid(int roomid) {
                this.roomid = roomid;
            }
        }

        /**
         * The main address and port are held separately from the spare list, and nothing here
         * keeps them in step.
         */
        public static class AccessInfoBean {

            private int area_type;
            private int idc;
            private String access_ipv4_address;
            private int access_ipv4_port;
            private String area_stun_address;
            private int area_stun_port;
            /**
             * Null when never set, so loops over it need a null check first.
             */
            private List<SpareAddressBean> spare_address;

            public int getArea_type() {
                return area_type;
            }

            public void setArea_type(int area_type) {
                this.area_type = area_type;
            }

            public int getIdc() {
                return idc;
            }

            public void setIdc(int idc) {
                this.idc = idc;
            }

            public String getAccess_ipv4_address() {
                return access_ipv4_address;
            }

            public void setAccess_ipv4_address(String access_ipv4_address) {
                this.access_ipv4_address = access_ipv4_address;
            }

            public int getAccess_ipv4_port() {
                return access_ipv4_port;
            }

            public void setAccess_ipv4_port(int access_ipv4_port) {
                this.access_ipv4_port = access_ipv4_port;
            }

            /**
             * Returns the same list object, not a copy.
             */
            public List<SpareAddressBean> getSpare_address() {
                return spare_address;
            }

            public void setSpare_address(List<SpareAddressBean> spare_address) {
                this.spare_address = spare_address;
            }

            public String getArea_stun_address() {
                return area_stun_address;
            }

            public void setArea_stun_address(String area_stun_address) {
                this.area_stun_address = area_stun_address;
            }

            public int getArea_stun_port() {
                return area_stun_port;
            }

            public void setArea_stun_port(int area_stun_port) {
                this.area_stun_port = area_stun_port;
            }

            /**
             * Holds the same address and port pair as the outer class but for one alternative
             * entry; no order or uniqueness is enforced on the list.
             */
            public static class SpareAddressBean {

                private String access_ipv4_address;
                private int access_ipv4_port;

                public String getAccess_ipv4_address() {
                    return access_ipv4_address;
                }

                public void setAccess_ipv4_address(String access_ipv4_address) {
                    this.access_ipv4_address = access_ipv4_address;
                }

                public int getAccess_ipv4_port() {
                    return access_ipv4_port;
                }

                public void setAccess_ipv4_port(int access_ipv4_port) {
                    this.access_ipv4_port = access_ipv4_port;
                }
            }
        }

        /**
         * Location and carrier strings, all null until set; this class has no ip_address field.
         */
        public static class ClientInfo {

            private String country;
            private String province;
            private String isp;
            private String city;
            private String address;

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getIsp() {
                return isp;
            }

            public void setIsp(String isp) {
                this.isp = isp;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }

        /**
         * Queue position data: rank and total are ints defaulting to 0, while address, port and
         * session id are strings.
         */
        public static class QueueInfo {

            private int rank;
            private int total;
            private String address;
            /**
             * The port is a String here, unlike the int ports in AccessInfoBean, so callers must
             * convert it before numeric use.
             */
            private String port;
            private int ewtime;
            private String session_id;
            /**
             * An int that reads 0 when never set, like the other counters in this class.
             */
            private int seg_interval;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public int getEwtime() {
                return ewtime;
            }

            public void setEwtime(int ewtime) {
                this.ewtime = ewtime;
            }

            public String getSession_id() {
                return session_id;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }

            public int getSeg_interval() {
                return seg_interval;
            }

            public void setSeg_interval(int seg_interval) {
                this.seg_interval = seg_interval;
            }
        }

        /**
         * Four strings with no checks; toString is the only logic in this file.
         */
        public static class DialPoint {

            private String rtt_ping_address;
            private String rtt_ws_url;
            private String bw_download_url;
            private String dial_isp;

            public String getRtt_ping_address() {
                return rtt_ping_address;
            }

            public void setRtt_ping_address(final String rtt_ping_address) {
                this.rtt_ping_address = rtt_ping_address;
            }

            public String getRtt_ws_url() {
                return rtt_ws_url;
            }

            public void setRtt_ws_url(final String rtt_ws_url) {
                this.rtt_ws_url = rtt_ws_url;
            }

            public String getDial_isp() {
                return dial_isp;
            }

            public void setDial_isp(final String dial_isp) {
                this.dial_isp = dial_isp;
            }

            public String getBw_download_url() {
                return bw_download_url;
            }

            public void setBw_download_url(final String bw_download_url) {
                this.bw_download_url = bw_download_url;
            }

            /**
             * Fields print in a fixed order that differs from the declaration order, and null
             * values print as null, for example DialPoint{dial_isp='a', rtt_ws_url='null',
             * rtt_ping_address='b', bw_download_url='c'}.
             */
            @Override
            public String toString() {
                return "DialPoint{"
                        + "dial_isp='" + dial_isp + '\''
                        + ", rtt_ws_url='" + rtt_ws_url + '\''
                        + ", rtt_ping_address='" + rtt_ping_address + '\''
                        + ", bw_download_url='" + bw_download_url + '\''
                        + '}';
            }
        }
    }

    /**
     * Status part of the response; its name matches the one in DialPointEntity, but the two are
     * separate classes with different field types.
     */
    public static class RetBean {

        /**
         * A primitive int, so an absent code reads as 0.
         */
        private int code;
        private String msg;
        private String request_id;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(final String msg) {
            this.msg = msg;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }

}
