/*
 * Declares Js2AppManager as an empty singleton object without members.
 */
package com.prisazo.huyingpai.core.manager

object Js2AppManager
