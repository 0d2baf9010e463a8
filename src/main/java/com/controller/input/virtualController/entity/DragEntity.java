package com.controller.input.virtualController.entity;

public class DragEntity {
    public DragEntity() {}
    public DragEntity(int a0) {}
}
