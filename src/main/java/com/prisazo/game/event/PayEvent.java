/*
 * Plain holder for one payment's type, status, price, product code and name, and order id, all as
 * strings.
 */
package com.prisazo.game.event;

public class PayEvent {

    public String payType;
    public String pStatus;
    public String price;
    /**
     * 产品代码
     */
    public String pCode;
    /**
     * 产品名称
     */
    public String pName;

    public String pType;
    public String orderID;
}
