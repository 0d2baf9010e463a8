/*
 * Stand-in (README, "Stand-ins") for the Umeng analytics SDK: the OAID answer of UMConfigure.getOaid.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
