/*
 * Plain holder for the query fields of a sales info request.
 */
package com.prisazo.drpaykit.net.model.product;

public class ProductSalesInfoGetRequest {
    public String item;
    public String memberId;
    public String project;
    public String province;
}
