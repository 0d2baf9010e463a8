/*
 * Device form-factor categories whose numeric codes are sent as uiModeType.
 */
package com.prisazo.base.data

enum class UIModelType(val value: Int) {
    TV(1),
    PC(2),
    PAD(3),
    PHONE(4)
}
