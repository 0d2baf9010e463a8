/*
 * A read-only holder of four strings, each returned unchanged by its own getter. No setter or
 * constructor assigns them here, so each stays null unless something outside the class fills it.
 */
package com.draletro.core.datacenter.entity;

public class ScanCodeEntity {
    private java.lang.String aTokenValue;
    private java.lang.String addValue;
    private java.lang.String flowIdValue;
    private java.lang.String portValue;
    public java.lang.String getAToken() { return aTokenValue; }
    public java.lang.String getAdd() { return addValue; }
    public java.lang.String getFlowId() { return flowIdValue; }
    public java.lang.String getPort() { return portValue; }
}
