/*
 * Turns a dotted version name into an integer by appending the minor and patch parts, each
 * left-padded to two digits, to the major part.
 */
package com.prisazo.huyingpai.core.utils

object VersionUtils {
    /**
     * 将版本号 3.1.1 转换成   30101
     */
    fun changeVersion(versionName: String): Int {
        // 3.0.1
        val strArr = versionName.split(".")
        val four = strArr[0]
        val six = strArr[1]
        // Needs at least three parts: "3.12.5" gives "3"+"12"+"05", which is 31205. Fewer parts
        // throw IndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
        val eight = strArr[2]
        val sb = StringBuffer()
        sb.append(four)
        if (six.length < 2) {
            sb.append("0$six")
        } else {
            sb.append(six)
        }
        if (eight.length < 2) {
            sb.append("0$eight")
        } else {
            sb.append(eight)
        }
        val resV = sb.toString()
        return resV.toInt()
    }
}
