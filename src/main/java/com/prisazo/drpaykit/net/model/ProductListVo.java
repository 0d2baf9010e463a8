/*
 * Describes one product and derives its shown price: price times the sales factor, rounded by size
 * and floored at 0.01, minus couponPrice. PayActivity overwrites des, reNewDes, salesId and sales
 * from sales info before these prices are shown.
 */
package com.prisazo.drpaykit.net.model;

import android.text.TextUtils;

public class ProductListVo {
    public int continueType;
    public int month;
    public float price;
    public float sales;
    public int day;
    public String productCode;
    public String alias;
    public String des;
    public String salesId;
    public String reNewDes;
    public float couponPrice;
    public String couponCode;

    public boolean isContinuous() {
        return continueType == 1;
    }

    /**
     * Falls back to alias when des is null or empty.
     */
    public String getTitle() {
        return TextUtils.isEmpty(des) ? alias : des;
    }

    public float getSalesPrice() {
        // A sales factor of 0 or below counts as 1, so price 30 with sales 0 stays 30, while sales
        // 0.8 gives 24.
        float sale = sales > 0 ? sales : 1;
        float salePrice = price * sale;
        return salePrice < 0.01f ? 0.01f : round(salePrice);
    }

    public float getAllPrice() {
        return getSalesPrice() - couponPrice;
    }

    /**
     * Precision shrinks as the price grows: 12.6 becomes 13, 0.46 becomes 0.5 and 0.046 becomes
     * 0.05.
     */
    private float round(float price) {
        if (price > 10) {
            return Math.round(price);
        } else if (price > 0.1f) {
            return Math.round(price * 10) / 10f;
        }
        return Math.round(price * 100) / 100f;
    }

}
