/*
 * Publishes a call to web code as a CallJs state.
 */
package com.prisazo.huyingpai.core.viewmodel

class DataViewModel : BaseViewModel() {

    fun callJs(
        api: String,
        params: String?,
    ) {
        setApp2WebState(api, params)
    }
}
