/*
 * Query fields for the product list; supportNewAutoPro starts as true.
 */
package com.prisazo.drpaykit.net.model;

public class ProductListRequest {
    public String item;
    public String project;
    public int platform;
    public String province;
    public boolean supportNewAutoPro = true;
}
