/*
 * Gathers one user's state: the user and device info objects, identifiers, VIP status and dates,
 * login details and a VipInfo list, each exposed by a plain setter and getter. Setters store the
 * given references, so callers share those objects and the list with this bean. Nothing is checked
 * or derived, and only three fields start from values other than Java defaults.
 */
package com.prisazo.game.bean;

import com.prisazo.game.user.User;
import com.prisazo.game.user.VipInfo;

import java.util.List;

public class UserInfoBean {

	private User user;
	private DeviceUserInfo deviceUserInfo;
	private String userId;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String memberId = "";
	private int order;
	/**
	 * Defaults to false; its accessors are named setIsVIP and getIsVIP.
	 */
	private boolean isVIP = false;
	/**
	 * Held as text; no date parsing is done here.
	 */
	private String validDate;
	private boolean pass;
	private boolean permanent;
	private String phoneNumber;
	private String loginType;
	private List<VipInfo> list;

	/**
	 * Defaults to true, so getCloseWebView reports true until a caller sets otherwise.
	 */
	private boolean closeWebView = true;


	public void setUser(User user){
		this.user=user;
	}
	public User getUser(){
		return user;
	}

	public void setDeviceUserInfo(DeviceUserInfo deviceUserInfo){
		this.deviceUserInfo=deviceUserInfo;
	}
	public DeviceUserInfo getDeviceUserInfo(){
		return deviceUserInfo;
	}

	public void setUserId(String userId){
		 this.userId=userId;
	}
	public String getUserId(){
		return userId;
	}

	public void setMemberId(String memberId){
		this.memberId=memberId;
	}
	public String getMemberId(){
		return memberId;
	}

	public void setOrder(int order){
		this.order=order;
	}
	public int getOrder(){
		return order;
	}

	public void setIsVIP(boolean isVIP){
		this.isVIP=isVIP;
	}
	public boolean getIsVIP(){
		return isVIP;
	}

	public void setValidDate(String validDate){
		this.validDate=validDate;
	}
	public String getValidDate(){
		return validDate;
	}

	public void setPass(boolean pass){
		this.pass=pass;
	}
	public boolean getPass(){
		return pass;
	}

	public void setPermanent(boolean permanent){
		this.permanent=permanent;
	}
	public boolean getPermanent(){
		return permanent;
	}

	public void setList(List<VipInfo> list){
		this.list=list;
	}
	public List<VipInfo> getList(){
		return list;
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber=phoneNumber;
	}
	public String getPhoneNumber(){
		return phoneNumber;
	}

	public void setCloseWebView(boolean close){
		this.closeWebView=close;
	}

	public boolean getCloseWebView(){
		return closeWebView;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}



}
