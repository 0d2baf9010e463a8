package com.draletro.core.api;

/** An input device bound to a controller slot: its vPad id (index), name and slot. */
public class InputEntity {
    private short index;
    private String name;
    private int slot;

    public short getIndex() {
        return index;
    }

    public int getSlot() {
        return slot;
    }

    public void setIndex(short index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
