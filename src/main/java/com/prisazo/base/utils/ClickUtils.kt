/*
 * Drops repeat clicks per view: the last accepted click time is kept in one shared map keyed by
 * view id.
 */
package com.prisazo.base.utils

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

object ClickUtils {
    private val clickScope = CoroutineScope(Dispatchers.Main)
    private val clickMap = mutableMapOf<Int, Long>()

    fun setSingleClick(
        view: View,
        debounceTime: Long = 1000,
        onClick: (View) -> Unit
    ) {
        view.setOnClickListener {
            // A view with no stored time starts at 0, so its first click always passes; views
            // sharing an id share one entry.
            val lastClickTime = clickMap[it.id] ?: 0L
            val thisClickTime = System.currentTimeMillis()
            val duration = thisClickTime - lastClickTime
            // E.g. with 1000 ms, clicks at 5000 and 5600 give 600, so the second is dropped and
            // 5000 stays stored.
            if (duration >= debounceTime) {
                clickMap[it.id] = thisClickTime
                onClick.invoke(it)
            }
        }
    }

    fun clear() {
        clickScope.cancel()
        clickMap.clear()
    }
}
