/*
 * Provides switchable logging for the report code by forwarding messages to a separate logger
 * object reached through reflection. This avoids any compile-time dependency on that logger. Each
 * call does nothing unless enabled is true and the bridge was built, and exceptions thrown by the
 * logger are swallowed.
 */
package com.prisazo.android.components.report

internal object ReportLog {
    const val TAG = "Report"

    /**
     * Off by default. Volatile makes a change made on one thread visible to logging calls on other
     * threads.
     */
    @Volatile
    var enabled: Boolean = false

    // Resolved reflectively; null when the logger component is not on the classpath.
    private val bridge by lazy { runCatching { LoggerBridge() }.getOrNull() }

    fun d(message: String) {
        if (!enabled) {
            return
        }
        val loggerBridge = bridge ?: return
        runCatching { loggerBridge.d(message) }
    }

    fun w(message: String) {
        if (!enabled) {
            return
        }
        val loggerBridge = bridge ?: return
        runCatching { loggerBridge.w(message) }
    }

    fun e(message: String, throwable: Throwable? = null) {
        if (!enabled) {
            return
        }
        val loggerBridge = bridge ?: return
        runCatching { loggerBridge.e(message, throwable) }
    }

    fun network(message: String) {
        if (!enabled) {
            return
        }
        val loggerBridge = bridge ?: return
        // Network messages use the debug method with their own tag.
        runCatching { loggerBridge.d(message, NETWORK_TAG) }
    }

    private const val NETWORK_TAG = "ReportNetwork"

    private class LoggerBridge {
        /**
         * The constructor throws if the class or any method below cannot be found, and the lazy
         * bridge turns that into null. The lookups happen once and are reused for every call.
         */
        private val loggerClass: Class<*> = Class.forName(LOGGER_CLASS_NAME)
        /**
         * A Kotlin object exposes its singleton through a static INSTANCE field, which get(null)
         * reads.
         */
        private val instance: Any = loggerClass.getField("INSTANCE").get(null)
        /**
         * The last parameter is looked up as the boxed java.lang.Boolean type to match the target
         * signature, and every call passes true.
         */
        private val dMethod = loggerClass.getMethod("d", Any::class.java, String::class.java, Boolean::class.javaObjectType)
        private val wMethod = loggerClass.getMethod("w", Any::class.java, String::class.java, Boolean::class.javaObjectType)
        private val eMethod = loggerClass.getMethod("e", Any::class.java, String::class.java, Throwable::class.java, Boolean::class.javaObjectType)

        fun d(message: String) {
            dMethod.invoke(instance, message, TAG, true)
        }

        fun d(message: String, tag: String) {
            dMethod.invoke(instance, message, tag, true)
        }

        fun w(message: String) {
            wMethod.invoke(instance, message, TAG, true)
        }

        fun e(message: String, throwable: Throwable?) {
            if (throwable != null) {
                eMethod.invoke(instance, message, TAG, throwable, true)
            } else {
                eMethod.invoke(instance, message, TAG, null, true)
            }
        }

        private companion object {
            const val LOGGER_CLASS_NAME = "com.prisazo.android.components.logger.Logger"
        }
    }
}
