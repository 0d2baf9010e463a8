package com.controller.input.virtualController.entity;

/** A member of the pad's drag group: the layout view type it was registered with. */
public class DragEntity {
    public final int viewType;

    public DragEntity(int viewType) {
        this.viewType = viewType;
    }
}
