/*
 * Pairs an integer id with one VirtualKeyDataEntity, as plain public fields.
 */
package com.controller.input.virtualController.entity;

public class LineNumberBean {
    public int id;
    public com.controller.input.virtualController.entity.VirtualKeyDataEntity keyData;
}
