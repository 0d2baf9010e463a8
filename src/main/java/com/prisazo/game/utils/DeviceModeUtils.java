/*
 * Maps the core device classification from AppConstants onto this module's own DeviceType, whose
 * numeric codes are read through getValue.
 */
package com.prisazo.game.utils;

import com.prisazo.core.AppConstants;
import com.prisazo.core.utils.DeviceUtils;

public class DeviceModeUtils {
    public enum DeviceType {

        /**
         * 手机
         */
        PHONE(4),
        /**
         * pad
         */
        PAD(3),
        /**
         * 盒子
         */
        TV(1),
        /**
         * 电脑
         */
        PC(2);


        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * PAD and TABLET both become PAD (3) and PHONE becomes PHONE (4); every other core value falls
     * to TV (1), so PC (2) is never returned here.
     */
    public static DeviceType getDeviceType(){
        DeviceUtils.DeviceType type = AppConstants.getDeviceType();
        switch (type) {
            case PAD:
            case TABLET:
                return DeviceType.PAD;
            case PHONE:
                return DeviceType.PHONE;
            default:
                return DeviceType.TV;
        }
    }
}
