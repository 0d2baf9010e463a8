package com.prisazo.android.components.report

/**
 * 上报用户类型。
 */
enum class ReportUserType(val value: String) {
    /** 游客 */
    Guest("0"),

    /** 注册用户 */
    Registered("1"),

    /** 付费用户 */
    Paid("2"),
}
