/*
 * Mutable settings read by the pay kit's network code; apply stores this very instance in
 * DrRuntime, so later field edits are seen and another apply replaces it.
 */
package com.prisazo.drpaykit;

import com.prisazo.drpaykit.net.DrRuntime;

public class DrPayConfig {
    public boolean isVip;
    public boolean hasContinuousContract;
    public boolean isFirstBuyer;
    public String wxAppId;
    public String item;
    public String proVersion;
    public String hostUBP;
    public String hostROP;
    public String province;
    public String memberId;
    public String nickName;
    public String userId;
    public String openId;
    public String sellerId;
    public int platform;
    public String project;


    public void apply() {
        DrRuntime.setConfig(this);
    }
}
