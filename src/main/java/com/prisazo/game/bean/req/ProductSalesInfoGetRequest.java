/*
 * Plain request holder; the constructor sets useWallet to 0, which is already the Java default for
 * an int field.
 */
package com.prisazo.game.bean.req;

public class ProductSalesInfoGetRequest {

    public String project;

    public String item;

    public String memberId;

    public String province;

    public String userId;

    public String chapterNumber;

    public int useWallet;

    public ProductSalesInfoGetRequest() {
        this.useWallet = 0;
    }

}
