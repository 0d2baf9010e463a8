/*
 * Trailing-edge debouncer: each call stamps lastCallTime and schedules its block after delayTime
 * on the main thread.
 */
package com.prisazo.base.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
* 点击过快问题
* 使用kotlin的协程实现
* */
class FunctionDebouncer(private val delayTime: Long = 1000L) {
    private var lastCallTime: Long = 0L
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun debounce(block: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        lastCallTime = currentTime
        scope.launch {
            delay(delayTime)
            // 只执行延时内的最后一次调用
            if (lastCallTime == currentTime) {
                block.invoke()
            }
        }
    }

}
