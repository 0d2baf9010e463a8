/*
 * A data holder for the queue-rank poll reply, split into a status part and a body part with one
 * getter per field. Neither class declares setters, so nothing in this code assigns the fields.
 */
package com.draletro.core.datacenter.entity;

/** Reply of the queue-rank poll (JSON): {ret{code,msg}, body{queue_flag, rank, total, ewtime, seg_interval, exit_code, flow_id}}. */
public class UnionQueueInfo {
    /**
     * Object fields default to null, so a caller must check getRet() and getBody() before reading
     * through them.
     */
    private RetBean ret;
    private BodyBean body;

    public RetBean getRet() { return ret; }
    public BodyBean getBody() { return body; }

    public static class RetBean {
        private int code;
        private String msg;

        public int getCode() { return code; }
        public String getMsg() { return msg; }
    }

    public static class BodyBean {
        /** 0 still queued, 1 queue left (see exit_code). */
        private int queue_flag;
        /**
         * Int fields default to 0 when never assigned, so a 0 from any getter here can also mean
         * the field was absent.
         */
        private int rank;
        private int total;
        private int ewtime;
        private int seg_interval;
        private int exit_code;
        private String flow_id;

        public int getQueue_flag() { return queue_flag; }
        public int getRank() { return rank; }
        public int getTotal() { return total; }
        public int getEwtime() { return ewtime; }
        public int getSeg_interval() { return seg_interval; }
        public int getExit_code() { return exit_code; }
        public String getFlow_id() { return flow_id; }
    }
}
