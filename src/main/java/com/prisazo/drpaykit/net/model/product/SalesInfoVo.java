/*
 * One sales entry, matched to a product by productCode. PayActivity picks sales, secondSales,
 * touristSales or firstSales from it as the price factor.
 */
package com.prisazo.drpaykit.net.model.product;

public class SalesInfoVo {
    public String salesId;
    public String des;
    public String reNewDes;
    public float sales;
    public float firstSales;
    public float touristSales;
    public float secondSales;
    public String productCode;
}
