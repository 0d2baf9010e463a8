/*
 * Plain data holder for a payment order. Every field except drOrderId is public and is read or
 * written directly, and drOrderId can only be reached through its getter and setter. Amounts are
 * held as strings (price, salesPrice, amount) next to the Integer payAmount, which stays null
 * until it is set, while the int fields code, quantity and distributionChannels default to 0.
 */
package com.prisazo.base.bean;

public class PayOrder {
    public int code;
    public String goodsId;
    public String goodsName;
    public String price;
    public String salesPrice;
    public String specialType;
    public String serviceCatalog;
    public String buyer;
    public String tradeId;
    public String custOrderId;
    public String text;
    public String orderDesc;
    public String spec;
    public String sign;
    public String cpPrivateInfo;
    public String currency;
    public String country;
    public String priceType;
    public String notifyUrl;
    public String drProductCode;
    public String order;
    public String pid;
    private String drOrderId;
    public String productId;
    public String productName;
    public String appCode;
    public String cpId;
    public String callback_url;
    public String channel;
    public Integer payAmount;
    public String amount;
    public String tag;
    public String name;
    public String productType;
    public String productSubname;
    public String extra;
    public int quantity;
    public String cpOrderId;
    public String count;
    public String appId;
    public int distributionChannels;
    public String useKonkaUserSys;
    public String orderNo;

    public String imgUrl;//商品图片url

    public String getDrOrderId() {
        return drOrderId;
    }

    public void setDrOrderId(String drOrderId) {
        this.drOrderId = drOrderId;
    }

    /**
     * drProductCode is also public, so these accessors and direct field access read and write the
     * same value.
     */
    public String getDrProductCode() {
        return drProductCode;
    }

    public void setDrProductCode(String drProductCode) {
        this.drProductCode = drProductCode;
    }
}
