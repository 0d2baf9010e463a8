package com.draletro.core.datacenter.entity;

public class UnionQueueInfo {
    public com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity.BodyBean getBody() { return null; }
    public java.lang.Object getRet() { return null; }
}
