package com.prisazo.game.bean.req;

/**
 * Request body for creating an order. The Integer and Boolean fields stay null when unset, while
 * the int fields type, resType and useWallet default to 0, so "not set" and "0" cannot be told
 * apart for those.
 */
public class OrderRequest {
    public String userId;

    public String memberId;



    public String item;

    /**
     * 价格代码
     */
    public String itemCode;

    /**
     * 销售类型渠道大码，如 N、H、R 等
     */
    public String salesId;

    public Integer payType;

    ///<summary>
    /// 获取游戏角色名
    ///</summary>
    public String resName;

    ///<summary>
    /// 区服号
    ///</summary>
    public String resCode;

    ///<summary>
    /// 方案/项目CODE
    ///</summary>
    public String project;

    ///<summary>
    /// 产品商品CODE
    ///</summary>
    public String productCode;

    ///<summary>
    /// 渠道号
    ///</summary>
    public String seriesName;

    ///<summary>
    /// 卖家号
    ///</summary>
    public String sellerId;

    public String proVersion;

    ///<summary>
    /// 合同编号
    ///</summary>
    public Integer contract;

    ///<summary>
    /// 微信openId
    ///</summary>
    public String openId;

    ///<summary>
    /// 0梅林支付，1微信支付
    ///</summary>
    public int type;

    public String couponCode;

    public String nickName;

    public Boolean second;

    /**
     * 充值渠道0微信，1支付宝 2话费 3云闪付
     */
    public int resType;

    public int useWallet;

}
