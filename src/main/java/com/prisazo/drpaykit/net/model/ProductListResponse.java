/*
 * Wraps the product list reply. getSuccess tests only the code string, not the success field, so a
 * null code fails.
 */
package com.prisazo.drpaykit.net.model;

import java.util.List;

public class ProductListResponse {
    public boolean success;
    public String code;
    public String text;
    public List<ProductListVo> productList;

    public boolean getSuccess() {
        return "10000000".equals(code);
    }
}
