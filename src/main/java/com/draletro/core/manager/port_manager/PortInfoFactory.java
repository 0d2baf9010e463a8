package com.draletro.core.manager.port_manager;

public class PortInfoFactory {
    public static com.draletro.core.manager.port_manager.PortInfo create(com.draletro.core.datacenter.entity.DomainParseEntity a0) { return null; }
}
