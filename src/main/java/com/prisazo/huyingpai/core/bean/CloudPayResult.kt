/*
 * Holds one key constant, userCancelled, for cloud payment results.
 */
package com.prisazo.huyingpai.core.bean

object CloudPayResult {
    const val KEY_USER_CANCELLED = "userCancelled"
}
