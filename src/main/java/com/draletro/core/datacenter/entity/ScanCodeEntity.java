package com.draletro.core.datacenter.entity;

public class ScanCodeEntity {
    public void getAToken() {}
    public void getAdd() {}
    public void getFlowId() {}
    public void getPort() {}
}
