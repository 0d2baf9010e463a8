/*
 * Holds device, app, location and user attributes for a report and turns them into one JSON object
 * string through toJson, which is visible only inside this module. Each property defaults to an
 * empty string except promotionFlag, which defaults to "0", so even a bare UserInfo() passes all
 * eighteen keys to jsonField.
 */
package com.prisazo.android.components.report

data class UserInfo(
    val osType: String = "",
    val osVersion: String = "",
    val appVersion: String = "",
    val appItem: String = "",
    val appName: String = "",
    val appProject: String = "",
    val province: String = "",
    val city: String = "",
    val uid: String = "",
    val userId: String = "",
    val oaid: String = "",
    val deviceId: String = "",
    val deviceBrand: String = "",
    val deviceModel: String = "",
    val networkType: String = "",
    val carrier: String = "",
    val promotionFlag: String = "0",
    val userType: String = "",
) {
    /** 手写 JSON：零反射 */
    internal fun toJson(): String = buildString {
        // Keys are written in the fixed order below under snake_case names that are set apart from
        // the Kotlin property names, so renaming a property leaves the output keys unchanged.
        append('{')
        append(jsonField("os_type", osType)).append(',')
        append(jsonField("os_version", osVersion)).append(',')
        append(jsonField("app_version", appVersion)).append(',')
        append(jsonField("app_item", appItem)).append(',')
        append(jsonField("app_name", appName)).append(',')
        append(jsonField("app_project", appProject)).append(',')
        append(jsonField("province", province)).append(',')
        append(jsonField("city", city)).append(',')
        append(jsonField("uid", uid)).append(',')
        append(jsonField("user_id", userId)).append(',')
        append(jsonField("oaid", oaid)).append(',')
        append(jsonField("device_id", deviceId)).append(',')
        append(jsonField("device_brand", deviceBrand)).append(',')
        append(jsonField("device_model", deviceModel)).append(',')
        append(jsonField("network_type", networkType)).append(',')
        append(jsonField("carrier", carrier)).append(',')
        append(jsonField("promotion_flag", promotionFlag)).append(',')
        // The last pair gets no trailing comma, which keeps the object valid JSON; a new field
        // must add a comma after this pair.
        append(jsonField("user_type", userType))
        append('}')
    }
}
