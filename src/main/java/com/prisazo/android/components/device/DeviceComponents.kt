/*
 * Keeps the deprecated deviceInfo entry point, which only forwards its context to DeviceInfo.get
 * and returns that snapshot.
 */
package com.prisazo.android.components.device

import android.content.Context

@Deprecated("Use DeviceInfo instead.", ReplaceWith("DeviceInfo"))
object DeviceComponents {
    @JvmStatic
    fun deviceInfo(context: Context? = null): DeviceInfoSnapshot = DeviceInfo.get(context)
}
