/*
 * Plain holder for a whole layout set: controller_list of VirtualGroupEntity, the default mode and
 * mouse settings, mouse sensitivity, gid and both screen joystick ids.
 */
package com.controller.input.virtualController.entity;

public class VirtualAllEntity {
    public java.util.List<com.controller.input.virtualController.entity.VirtualGroupEntity> controller_list;
    public int default_mode;
    public int default_mouse_enable;
    public int default_mouse_mode;
    public float game_mouse_sensitivity;
    public int gid;
    public int left_screen_joystick_id;
    public int pinch_to_mouse_scroll;
    public int right_screen_joystick_id;
}
