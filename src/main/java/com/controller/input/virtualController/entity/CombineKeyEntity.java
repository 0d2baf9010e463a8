/*
 * Plain field holder with a list of integer cmd values, a name and a view type.
 */
package com.controller.input.virtualController.entity;

public class CombineKeyEntity {
    public java.util.List<java.lang.Integer> cmd;
    public java.lang.String name;
    public int viewType;
}
