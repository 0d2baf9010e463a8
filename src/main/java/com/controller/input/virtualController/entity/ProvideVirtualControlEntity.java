package com.controller.input.virtualController.entity;

/** One pad layout the app can pick: its mode and name. */
public class ProvideVirtualControlEntity {
    private int mode;
    private String name;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
