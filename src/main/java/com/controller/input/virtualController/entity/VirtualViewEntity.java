/*
 * One placed key: its id, a hidden flag, its VirtualKeyDataEntity, a list of CombineKeyEntity
 * children, and two VirtualLayoutEntity values, keyLayout and keyRealLayout.
 */
package com.controller.input.virtualController.entity;

public class VirtualViewEntity {
    public java.util.List<com.controller.input.virtualController.entity.CombineKeyEntity> childKeyData;
    public int id;
    public boolean isHide;
    public com.controller.input.virtualController.entity.VirtualKeyDataEntity keyData;
    public com.controller.input.virtualController.entity.VirtualLayoutEntity keyLayout;
    public com.controller.input.virtualController.entity.VirtualLayoutEntity keyRealLayout;
}
