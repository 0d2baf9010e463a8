package com.draletro.core.datacenter.entity;

public class AddressUseStatus {
    public com.draletro.core.datacenter.entity.AddressUseStatus.ConnectType getAddress() { return null; }
    public java.lang.Object getConnectType() { return null; }
    public boolean isDisable() { return false; }
    public boolean isInUse() { return false; }
    public void setAddress(java.lang.String a0) {}
    public void setConnectType(java.lang.Object a0) {}
    public void setInUse(boolean a0) {}
    public static class ConnectType {
        public static com.draletro.core.datacenter.entity.AddressUseStatus.ConnectType domain;
        public static java.lang.Object ipv4;
        public static com.draletro.core.datacenter.entity.AddressUseStatus.ConnectType ipv6;
        public boolean ordinal() { return false; }
    }
}
