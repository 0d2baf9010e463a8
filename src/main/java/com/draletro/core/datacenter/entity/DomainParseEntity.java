package com.draletro.core.datacenter.entity;

public class DomainParseEntity {
    public java.util.concurrent.CopyOnWriteArrayList<com.draletro.core.datacenter.entity.AddressUseStatus> mAddressUseStatuses;
    public int portType;
    public java.lang.Object getForwardPortJson() { return null; }
    public void getPort() {}
    public boolean isEnable() { return false; }
    public static com.draletro.core.datacenter.entity.DomainParseEntity parseFrom(java.lang.Object a0) { return null; }
    public void setAddressUseStatuses(java.util.concurrent.CopyOnWriteArrayList<com.draletro.core.datacenter.entity.AddressUseStatus> a0) {}
    public void setPort(int a0) {}
}
