/*
 * Plain holder for one device account: string identifiers, three binding flags and an integer lock
 * value, each with a setter and a getter and no checks. Boolean flags are read through
 * get-prefixed methods rather than is, and every field keeps its Java default (null, false or
 * zero) until set.
 */
package com.prisazo.game.bean;

public class DeviceUserInfo {

	private String userId;
	private String phone;
	private String phone2;
	private String thirdId;
	private boolean hasBindWx;
	private boolean hasBindApple;
	private boolean hasBindThirdId;
	/**
	 * Stored as a raw integer; nothing here maps its values to meanings.
	 */
	private int deviceLock;


	public void setUserId(String userId){
		this.userId=userId;
	}
	public String getUserId(){
		return userId;
	}

	public void setPhone(String phone){
		this.phone=phone;
	}
	public String getPhone(){
		return phone;
	}

	public void setPhone2(String phone2){
		this.phone2=phone2;
	}
	public String getPhone2(){
		return phone2;
	}

	public void setThirdId(String thirdId){
		this.thirdId=thirdId;
	}
	public String getThirdId(){
		return thirdId;
	}

	public void setHasBindWx(boolean hasBindWx){
		this.hasBindWx=hasBindWx;
	}
	public boolean getHasBindWx(){
		return hasBindWx;
	}

	public void setHasBindApple(boolean hasBindApple){
		this.hasBindApple=hasBindApple;
	}
	public boolean getHasBindApple(){
		return hasBindApple;
	}

	public void setHasBindThirdId(boolean hasBindThirdId){
		this.hasBindThirdId=hasBindThirdId;
	}
	public boolean getHasBindThirdId(){
		return hasBindThirdId;
	}

	public void setDeviceLock(int deviceLock){
		this.deviceLock=deviceLock;
	}
	public int getDeviceLock(){
		return deviceLock;
	}
}
