/*
 * Holds one server entry: a list of address statuses, a single port, a port type, an enable flag
 * and an ordered name-to-port map. parseFrom fills all of these from a protobuf resource address.
 * getForwardPortJson walks the port map in insertion order and copies it into a JSON object.
 */
package com.draletro.core.datacenter.entity;

import com.pb.nano.Zennorio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** One LS (or backend) entry: its addresses (domain, IPv4, IPv6) and ports. */
public class DomainParseEntity {
    /**
     * Public and swappable through setAddressUseStatuses; as a copy-on-write list, it can be
     * iterated while entries are added without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = new CopyOnWriteArrayList<>();
    /** 0: one forward port for all channels; otherwise a port per channel (portMap). */
    public int portType;
    private int port;
    private boolean enable = true;
    /**
     * The LinkedHashMap keeps channels in the order parseFrom inserted them; a repeated name
     * overwrites the earlier port but keeps its first position.
     */
    private final Map<String, Integer> portMap = new LinkedHashMap<>();

    /** Entry from a spare address sent by the access server. */
    public static DomainParseEntity parseFrom(Zennorio.ResourceAddress address) {
        DomainParseEntity entity = new DomainParseEntity();
        // The order of these adds sets the list order: domain, then IPv4, then IPv6, skipping any
        // that is missing; e.g. a message with only ipv4 set gives a one-element list.
        entity.add(AddressUseStatus.ConnectType.domain, address.domain);
        entity.add(AddressUseStatus.ConnectType.ipv4, address.ipv4);
        entity.add(AddressUseStatus.ConnectType.ipv6, address.ipv6);
        entity.port = address.port;
        entity.portType = address.portType;
        entity.enable = address.enable;
        for (Zennorio.PortMapItem item : address.portMap) {
            entity.portMap.put(item.name, item.port);
        }
        return entity;
    }

    private void add(AddressUseStatus.ConnectType type, String address) {
        // Null and empty addresses are dropped, so the list is empty when the message carries
        // none.
        if (address == null || address.isEmpty()) return;
        AddressUseStatus status = new AddressUseStatus();
        status.setConnectType(type);
        status.setAddress(address);
        mAddressUseStatuses.add(status);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAddressUseStatuses(CopyOnWriteArrayList<AddressUseStatus> statuses) {
        this.mAddressUseStatuses = statuses;
    }

    public Map<String, Integer> getPortMap() {
        return portMap;
    }

    /** The port map as the LS launch request sends it (forwardPortMap). */
    public JSONObject getForwardPortJson() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException on any put ends the loop, and the object is returned with only the
            // entries added before it.
            for (Map.Entry<String, Integer> e : portMap.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "DomainParseEntity{" + mAddressUseStatuses + ", port=" + port + ", portType=" + portType + ", portMap=" + portMap + "}";
    }
}
