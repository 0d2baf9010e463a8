/*
 * Wraps the list of sales info entries. getSuccess checks only the code string, so a null code
 * fails.
 */
package com.prisazo.drpaykit.net.model.product;

import java.util.List;

public class ProductSalesInfoGetResponse {
    public boolean success;
    public String code;
    public String text;
    public List<SalesInfoVo> saleInfos;

    public boolean getSuccess() {
        return "10000000".equals(code);
    }
}
