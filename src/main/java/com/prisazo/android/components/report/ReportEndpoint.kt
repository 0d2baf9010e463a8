package com.prisazo.android.components.report

import com.prisazo.android.components.network.HttpMethod

/**
 * Report endpoint configuration. All fields have default values, so calling applications can
 * override only the field they need.
 */
data class ReportEndpoint(
    /** Destination URL; empty by default. */
    val url: String = "",
    /** Request method; POST by default. */
    val method: HttpMethod = HttpMethod.POST,
    /** Additional request headers. */
    val headers: Map<String, String> = emptyMap()
)
