/*
 * One entry of controller_list: its keys as VirtualViewEntity, its mode and name, and left and
 * right screen joystick ids.
 */
package com.controller.input.virtualController.entity;

public class VirtualGroupEntity {
    public java.util.List<com.controller.input.virtualController.entity.VirtualViewEntity> keys;
    public int left_screen_joystick_id;
    public int mode;
    public java.lang.String name;
    public int right_screen_joystick_id;
}
