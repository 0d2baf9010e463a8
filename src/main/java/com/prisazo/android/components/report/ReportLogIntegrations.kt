/*
 * Turns logging on or off in the Logger and Network singletons through reflection, so this file
 * never refers to either type directly and keeps running when they can't be loaded. setEnabled
 * applies the same flag to both. The network side also sends Network log messages into
 * ReportLog.network.
 */
package com.prisazo.android.components.report

internal object ReportLogIntegrations {

    private const val LOGGER_CLASS_NAME = "com.prisazo.android.components.logger.Logger"
    private const val NETWORK_CLASS_NAME = "com.prisazo.android.components.network.Network"

    fun setEnabled(enabled: Boolean) {
        setLoggerEnabled(enabled)
        setNetworkLoggingEnabled(enabled)
    }

    /**
     * Parameter type used to look up logger(...). A Kotlin (String) -> Unit lambda implements this
     * interface, so it can be passed there.
     */
    private const val FUNCTION_CLASS_NAME = "kotlin.jvm.functions.Function1"

    // Reached through reflection; any failure is ignored.
    private fun setLoggerEnabled(enabled: Boolean) {
        runCatching {
            Class.forName(LOGGER_CLASS_NAME).apply {
                // Kotlin object singletons expose their instance as a static INSTANCE field.
                val instance = getField("INSTANCE").get(null)
                getMethod("setEnabled", Boolean::class.javaPrimitiveType)
                    .invoke(instance, enabled)
            }
        }
    }

    // Reached through reflection; any failure is ignored.
    private fun setNetworkLoggingEnabled(enabled: Boolean) {
        runCatching {
            Class.forName(NETWORK_CLASS_NAME).apply {
                val instance = getField("INSTANCE").get(null)
                // If there is no one-argument configure method, the function returns and nothing
                // changes.
                val configure = methods.firstOrNull { method ->
                    method.name == "configure" && method.parameterTypes.size == 1
                } ?: return
                val functionClass = Class.forName(FUNCTION_CLASS_NAME)
                val configureBlock: (Any) -> Unit = { builder ->
                    builder.javaClass.getMethod("enableLogging", Boolean::class.javaPrimitiveType)
                        .invoke(builder, enabled)
                    val loggerBlock: (String) -> Unit = { message ->
                        ReportLog.network(message)
                    }
                    builder.javaClass.getMethod("logger", functionClass)
                        .invoke(builder, loggerBlock)
                }
                configure.invoke(
                    instance,
                    configureBlock,
                )
            }
        }
    }
}
