/*
 * String constants naming cloud message types, arranged as request/response pairs, sync notices
 * and exit signals.
 */
package com.prisazo.huyingpai.core.bean

object CloudMsgType {
    const val DEVICE_INFO = "device_info"

    /**
     * Login has a request and its response, plus a separate sync notice.
     */
    const val LOGIN_REQUEST = "login_request"
    const val LOGIN_RESPONSE = "login_response"
    const val LOGIN_SYNC = "login_sync"

    const val PAY_REQUEST = "pay_request"
    const val PAY_RESPONSE = "pay_response"

    const val LOGOUT_SYNC = "logout_sync"

    const val LOADING_DISMISS = "loading_dismiss"

    const val PRIVACY_CANCEL = "privacy_cancel"

    /**
     * EXIT pairs with EXIT_DONE as the signal and its completion.
     */
    const val EXIT = "exit"
    const val EXIT_DONE = "exit_done"

    const val SYSTEM_INFO_REQUEST = "system_info_request"
    const val SYSTEM_INFO_RESPONSE = "system_info_response"
}
