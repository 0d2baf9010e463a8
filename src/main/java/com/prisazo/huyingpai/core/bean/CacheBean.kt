/*
 * Pairs a nullable key with any data; Java serialization also needs data itself to be
 * serializable.
 */
package com.prisazo.huyingpai.core.bean

import java.io.Serializable

data class CacheBean(var key: String? = null, var data: Any? = null) : Serializable
