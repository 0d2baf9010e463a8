/*
 * Holds keys as a list of rows, each row a list of LineNumberBean.
 */
package com.controller.input.virtualController.entity;

public class NewKeyboardEntry {
    public java.util.List<java.util.List<com.controller.input.virtualController.entity.LineNumberBean>> keys;
}
