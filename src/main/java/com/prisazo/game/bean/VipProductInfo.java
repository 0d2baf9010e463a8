/*
 * Plain record of one VIP product: a project tag, an order number, a valid-date string, a
 * permanent flag and a start time, each with a getter and setter and no logic. The permanent flag
 * is read through isPermanent.
 */
package com.prisazo.game.bean;

public class VipProductInfo {

	//vip标识
	private String project;
	private int order;
	private String validDate;
	private boolean permanent;
	
	//待生效vip记录
	private long startDate;
	
    
    

	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getValidDate() {
		return validDate;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	public boolean isPermanent() {
		return permanent;
	}
	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}
	/**
	 * Held as a long and zero until set; no unit or conversion is applied here.
	 */
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
    
}
