/*
 * Serializable holder for one VIP entitlement, with only getters and setters. validDate is a
 * String while startDate is a long, and the class does no conversion between them.
 */
package com.prisazo.game.user;

import java.io.Serializable;

public class VipInfo implements Serializable {


    private String project;

    private int order;

    private String validDate;

    /**
     * An independent flag; setting it does not clear or change validDate.
     */
    private boolean permanent;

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

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
