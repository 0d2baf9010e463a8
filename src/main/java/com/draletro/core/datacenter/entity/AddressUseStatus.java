/*
 * Mutable record of one address, its kind (domain, IPv4 or IPv6) and two independent flags, in use
 * and disabled, with plain getters and setters.
 */
package com.draletro.core.datacenter.entity;

/** One address of an LS entry (domain, IPv4 or IPv6) and whether it is in use or disabled. */
public class AddressUseStatus {
    public enum ConnectType { domain, ipv4, ipv6 }

    private String address;
    private ConnectType connectType;
    private boolean inUse;
    private boolean disable;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    @Override
    public String toString() {
        // Each flag is printed only when true; e.g. an ipv4 entry for address A that is both in
        // use and disabled prints "ipv4:A inUse disabled", and an unset type prints as null.
        return connectType + ":" + address + (inUse ? " inUse" : "") + (disable ? " disabled" : "");
    }
}
