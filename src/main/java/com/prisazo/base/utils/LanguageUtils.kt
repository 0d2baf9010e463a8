/*
 * Falls back to the JVM default locale when the system list has none.
 */
package com.prisazo.base.utils

import android.content.res.Resources
import java.util.Locale

/**
 * 系统语言
 */
object LanguageUtils {
    fun getSystemLanguage(): Locale = Resources.getSystem().configuration.locales[0] ?: Locale.getDefault()
}
