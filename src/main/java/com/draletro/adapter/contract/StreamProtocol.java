package com.draletro.adapter.contract;

import com.draletro.core.datacenter.DataCenter3;

/** The stream protocol of the session (see RtcConfig); reset drops the one the backend chose. */
public class StreamProtocol {
    public static int getProtocol() {
        return RtcConfig.getStreamProtocol();
    }

    public static void reset() {
        DataCenter3.getInstance().getControl().setBeStreamProtocol(0);
    }
}
