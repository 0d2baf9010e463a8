package com.draletro.core.manager.port_manager;

import com.draletro.core.datacenter.entity.DomainParseEntity;

import java.util.Map;

/**
 * PortInfo of an LS address: with port type 0 every channel uses the one forward port; otherwise
 * the port map names each channel (control, video, audio, input, downlink, auxiliary, extra).
 */
public final class PortInfoFactory {
    private PortInfoFactory() {
    }

    public static PortInfo create(DomainParseEntity entity) {
        PortInfo info = new PortInfo();
        if (entity == null) {
            return info;
        }
        if (entity.portType == 0) {
            int p = entity.getPort();
            info.controlPort = info.videoPort = info.audioPort = info.inputPort = p;
            info.downlinkPort = info.auxiliaryPort = info.extraPort = p;
            return info;
        }
        Map<String, Integer> map = entity.getPortMap();
        info.controlPort = get(map, "control");
        info.videoPort = get(map, "video");
        info.audioPort = get(map, "audio");
        info.inputPort = get(map, "input");
        info.downlinkPort = get(map, "downlink");
        info.auxiliaryPort = get(map, "auxiliary");
        info.extraPort = get(map, "extra");
        return info;
    }

    private static int get(Map<String, Integer> map, String key) {
        Integer v = map.get(key);
        return v == null ? 0 : v;
    }
}
