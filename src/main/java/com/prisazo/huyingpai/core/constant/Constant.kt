/*
 * Holds string keys, fixed web addresses and mutable app settings, and builds the H5 page
 * addresses from the current environment. The H5 getters read ENV_TYPE and NetConstant's base URL
 * on every call, not once, so ENV_TYPE must be set before they are called for the chosen path to
 * apply.
 */
package com.prisazo.huyingpai.core.constant

import com.prisazo.game.net.NetConstant

object Constant {
    const val APP_WEB_URL_TEST = "http://192.168.21.89:2771/#/homeHyp"
    const val APP_WEB_URL = "https://hall.example/hypHall/dist/index.html#/homeHyp"

    const val PAY_ALL_PARAM: String = "pay_all_param"

    const val NEED_PAY_GAME_ID: String = "need_pay_game_id"

    const val USE_WALLET: String = "use_wallet"

    const val CLOUD_MEMBER_INFO: String = "cloud_member_info"

    const val SUPER_CLOUD_LAST_ACTIVE_TIME = "super_cloud_last_active_time"


    const val PRIVACY_SHOW_KEY = "privacy_show"
    const val ENV_TYPE_KEY = "env_type"

    private var PRIVACY_URL: String =
        "https://web.vendor.example/h5/hyp_platform_ysxy_cn.html"
    private var USER_AGREEMENT_URL: String =
        "https://web.vendor.example/h5/hyp_platform_yhxy_cn.html"

    /**
     * Each bind URL ends with "?" so callers can append query parameters straight after it.
     */
    fun getHypBindAccountPosterUrl(): String = "${getH5Path()}/h5ActV3/#/hypBindAccountPoster?"

    fun getBindChargePhoneUrl(): String = "${getH5Path()}/h5ActV3/#/bindChargePhone?"

    fun getBindAccountUrl(): String = "${getH5Path()}/h5ActV3/#/bindAccount?"

    private fun getH5Path(): String {
        return when (ENV_TYPE) {
            "1" -> NetConstant.getBaseUrl() + "h5_test"
            "2" -> NetConstant.getBaseUrl() + "h5_test"
            else -> NetConstant.getBaseUrl() + "h5"
        }
    }

    /**
     * 获取废法协议地址
     */
    fun getPrivacyFfxyUrl(): String {
        return "https://protocol.example/h5/protocolH5/?code=hyp_ffxy"
    }

    /**
     * 获取隐私协议地址
     */
    fun getPrivacyUrl(): String {
        return "https://protocol.example/h5/protocolH5?code=hypysxy_mb"
    }

    /**
     * 获取用户协议地址
     */
    fun getUserAgreementUrl(): String {
        return "https://protocol.example/h5/protocolH5?code=hypyhxy"
    }


    /**
     * These settings are plain vars with defaults, so any code may overwrite them at runtime and
     * later readers see the new value.
     */
    var IS_CLOUD: Boolean = false

    var CHANNEL_CODE = "29"
    var CHANNEL_NAME = ""
    var PROJECT = "hyp"
    var SHOW_PRIVACY_POLICY: Boolean = true
    var DEVICE_TYPE = "1"

    var URL = "https://web.vendor.example/web-mobile/index.html"

    var ENV_TYPE = "3"
}
