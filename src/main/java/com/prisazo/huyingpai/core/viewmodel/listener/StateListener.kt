/*
 * Single-method callback that BaseViewModel calls synchronously on each setState.
 */
package com.prisazo.huyingpai.core.viewmodel.listener

import com.prisazo.huyingpai.core.viewmodel.state.ViewModelState

fun interface StateListener {
    fun onStateChanged(state: ViewModelState)
}
