package com.draletro.core.datacenter.entity;

public class AddressUseStatus {
    public static java.lang.Object ConnectType;
    public java.lang.String getAddress() { return null; }
    public java.lang.Object getConnectType() { return null; }
    public boolean isDisable() { return false; }
    public boolean isInUse() { return false; }
    public void setAddress(java.lang.String a0) {}
    public void setInUse(boolean a0) {}
    public static class ConnectType {
        public int ordinal() { return (int) 0; }
    }
}
