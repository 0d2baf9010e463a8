/*
 * States held by BaseViewModel's flow; Idle is the start state, and CallJs carries an api string
 * with optional params.
 */
package com.prisazo.huyingpai.core.viewmodel.state

sealed class ViewModelState {
    object Idle : ViewModelState()
    object Loading : ViewModelState()
    data class Success(val data: Any? = null) : ViewModelState()
    data class Error(val message: String) : ViewModelState()

    data class CallJs(
        val api: String,
        val params: String?,
    ) : ViewModelState()
}
