/*
 * Holds the details of one order as plain mutable fields: fifteen values, all filled by a single
 * constructor, each readable and replaceable through its own getter and setter. No logic runs on
 * any value, and since there is no no-argument constructor, every instance comes from the full
 * one.
 */
package com.prisazo.game.bean;

public class BesTvNewOrder {

	private String bestvId;
	private int code;
	private String drOrderId;
	private String orderTransNo;
	private String qrUrl;
	private String streamNo;
	/**
	 * Untyped; a reader must cast it to whatever type the creator stored.
	 */
	private Object tag;
	private String text;
	private String thirdOrderNo;
	private String thirdUid;
	/**
	 * Kept as text and never parsed, so no numeric checks happen here.
	 */
	private String price;
	private String pName;
	private String pType;
	private String payType;
	private String pCode;

	/**
	 * Arguments bind to fields in declaration order. All but code and tag are strings, so two
	 * swapped string arguments still compile and silently land in the wrong fields.
	 */
	public BesTvNewOrder(String bestvId, int code, String drOrderId, String orderTransNo, String qrUrl, String streamNo,
			     Object tag, String text, String thirdOrderNo, String thirdUid, String price, String pName,
			     String pType, String payType, String pCode) {
		this.bestvId = bestvId;
		this.code = code;
		this.drOrderId = drOrderId;
		this.orderTransNo = orderTransNo;
		this.qrUrl = qrUrl;
		this.streamNo = streamNo;
		this.tag = tag;
		this.text = text;
		this.thirdOrderNo = thirdOrderNo;
		this.thirdUid = thirdUid;
		this.price = price;
		this.pName = pName;
		this.pType = pType;
		this.payType = payType;
		this.pCode = pCode;
	}

	public String getBestvId() {
		return bestvId;
	}

	public void setBestvId(String bestvId) {
		this.bestvId = bestvId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDrOrderId() {
		return drOrderId;
	}

	public void setDrOrderId(String drOrderId) {
		this.drOrderId = drOrderId;
	}

	public String getOrderTransNo() {
		return orderTransNo;
	}

	public void setOrderTransNo(String orderTransNo) {
		this.orderTransNo = orderTransNo;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public String getStreamNo() {
		return streamNo;
	}

	public void setStreamNo(String streamNo) {
		this.streamNo = streamNo;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getThirdOrderNo() {
		return thirdOrderNo;
	}

	public void setThirdOrderNo(String thirdOrderNo) {
		this.thirdOrderNo = thirdOrderNo;
	}

	public String getThirdUid() {
		return thirdUid;
	}

	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The p-prefixed fields use a lowercase letter after get and set, as in getpName, getpType and
	 * getpCode.
	 */
	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getpCode() {
		return pCode;
	}

	public void setpCode(String pCode) {
		this.pCode = pCode;
	}
}
