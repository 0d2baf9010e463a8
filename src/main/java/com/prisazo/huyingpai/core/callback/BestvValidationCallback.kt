/*
 * Declares a validation hook whose result is delivered asynchronously through a Boolean callback.
 */
package com.prisazo.huyingpai.core.callback

interface BestvValidationCallback {
    fun onValidate(callback: (Boolean) -> Unit)
}
