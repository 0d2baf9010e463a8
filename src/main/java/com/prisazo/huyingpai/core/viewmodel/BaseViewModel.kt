/*
 * Provides a shared base for view models in which every state change goes through setState.
 * setState writes the current-state flow and then calls each registered listener in insertion
 * order. The shortcut setters and both launch helpers all lead into setState. onCleared cancels
 * the private coroutine scope and drops all listeners.
 */
package com.prisazo.huyingpai.core.viewmodel

import androidx.lifecycle.ViewModel
import com.prisazo.huyingpai.core.viewmodel.listener.StateListener
import com.prisazo.huyingpai.core.viewmodel.state.ViewModelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 所有 ViewModel 的基类
 * 特性：
 * 1. 自动管理 CoroutineScope
 * 2. 内置状态管理
 * 3. 提供状态监听机制
 * 4. 自动清理资源
 */
open class BaseViewModel : ViewModel() {
    
    /**
     * Coroutines started here run on the main dispatcher, so the launch helpers call setState on
     * the main thread; cancelling this scope stops their jobs.
     */
    protected val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    
    private val _currentState = MutableStateFlow<ViewModelState>(ViewModelState.Idle)
    val currentState: StateFlow<ViewModelState> = _currentState
    
    /**
     * 设置新状态
     */
    protected fun setState(state: ViewModelState) {
        // StateFlow skips a value equal to the current one, so collectors may not see a repeated
        // equal Success, while listeners are still called every time.
        _currentState.value = state
        // 通知所有监听器
        notifyStateChanged(state)
    }

    /**
     * Adding the same listener twice keeps one entry.
     */
    private val stateListeners = LinkedHashSet<StateListener>()

    /**
     * 添加状态监听器
     */
    fun addStateListener(listener: StateListener) {
        stateListeners.add(listener)
    }
    
    /**
     * 移除状态监听器
     */
    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }
    
    private fun notifyStateChanged(state: ViewModelState) {
        stateListeners.forEach { it.onStateChanged(state) }
    }
    
    /**
     * 状态快捷方法
     */
    protected fun setLoading() = setState(ViewModelState.Loading)
    protected fun setSuccess(data: Any? = null) = setState(ViewModelState.Success(data))
    protected fun setError(message: String) = setState(ViewModelState.Error(message))
    protected fun setIdle() = setState(ViewModelState.Idle)
    protected fun setApp2WebState(api: String, params: String?) = setState(ViewModelState.CallJs(api, params)) // not the state of this ViewModel, just action APP -> WEB
    
    /**
     * 自动处理异常的协程启动方法
     */
    protected fun launch(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                // Loading is set before block runs; only a thrown exception changes the state
                // here, so any Success must come from block itself.
                setLoading()
                block()
            } catch (e: Exception) {
                // A null exception message falls back to the fixed text.
                setError(e.message ?: "操作失败")
            }
        }
    }
    
    /**
     * 自动处理异常但不设置加载状态的协程启动方法
     */
    protected fun launchSilent(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                setError(e.message ?: "操作失败")
            }
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // 取消所有协程
        viewModelScope.cancel()
        // 清理状态监听器
        stateListeners.clear()
    }
}
