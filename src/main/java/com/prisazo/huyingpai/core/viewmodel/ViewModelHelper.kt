/*
 * Hands out BaseViewModel subclasses from one process-wide store, so each class gets one shared
 * instance until clear removes them all and runs their onCleared.
 */
package com.prisazo.huyingpai.core.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelHelper {

    private val mViewModelStore = ViewModelStore()

    fun <T : BaseViewModel> getViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore
                get() = mViewModelStore
        }).get(modelClass)
    }

    fun clear() {
        mViewModelStore.clear()
    }
}
