package com.draletro.core.datacenter.entity;

public class DomainParseEntity {
    public java.util.concurrent.CopyOnWriteArrayList<com.draletro.core.datacenter.entity.AddressUseStatus> mAddressUseStatuses;
    public int portType;
    private java.util.concurrent.CopyOnWriteArrayList<com.draletro.core.datacenter.entity.AddressUseStatus> addressUseStatusesValue;
    private boolean enableValue;
    private java.lang.Object forwardPortJsonValue;
    private int portValue;
    public java.lang.Object getForwardPortJson() { return forwardPortJsonValue; }
    public void getPort() {}
    public boolean isEnable() { return enableValue; }
    public static com.draletro.core.datacenter.entity.DomainParseEntity parseFrom(java.lang.Object a0) { return null; }
    public void setAddressUseStatuses(java.util.concurrent.CopyOnWriteArrayList<com.draletro.core.datacenter.entity.AddressUseStatus> a0) { this.addressUseStatusesValue = a0; }
    public void setPort(int a0) { this.portValue = a0; }
}
