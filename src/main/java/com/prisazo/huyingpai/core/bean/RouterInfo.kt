/*
 * Holds one private url; the generated equals, hashCode and toString still include it.
 */
package com.prisazo.huyingpai.core.bean

data class RouterInfo(private var url: String)
