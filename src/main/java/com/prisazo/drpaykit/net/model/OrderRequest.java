/*
 * Plain public-field holder for the data of an order request, with no logic. Every field is a
 * boxed or reference type, so any of them may be left null.
 */
package com.prisazo.drpaykit.net.model;

public class OrderRequest {
    public Integer contract;
    public String memberId;
    public String userId;
    public Integer payType;
    public String productCode;
    public String salesId;
    public String item;
    public String project;
    public String sellerId;
    public String nickName;
    public String openId;
    public Boolean second;
    public String proVersion;
    public String couponCode;
}
