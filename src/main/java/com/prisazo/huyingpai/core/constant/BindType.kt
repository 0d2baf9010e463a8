/*
 * Pairs each phone or WeChat binding action with a fixed type string.
 */
package com.prisazo.huyingpai.core.constant

enum class BindType(val type: String) {
    BindPhone("bindPhone"),//去绑定手机
    ChangePhone("changePhone"),//换绑手机
    BindWeChat("bindWeChat"),//去绑定微信
    UnbindWeChat("unbindWeChat")//换绑微信
}
